/*
 * Wraps one nested data object carrying a suggestId string; the inner class is not static, so its
 * instances need an enclosing one.
 */
package com.lorvevia.ergedd.util.xlog;

public class LogSalvageJsModel {
    public LogSalvageData data;
    public class LogSalvageData {
        public String suggestId;
    }
}
