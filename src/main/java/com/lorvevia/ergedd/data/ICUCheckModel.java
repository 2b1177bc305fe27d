/*
 * Holds a single public string, limit_ctl, with no accessors.
 */
package com.lorvevia.ergedd.data;

public class ICUCheckModel {
    public String limit_ctl;
}
