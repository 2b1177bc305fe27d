/*
 * Holds four memory figures as strings, set in constructor order; no units are attached and no
 * parsing is done here.
 */
package com.lorvevia.ergedd.util.xlog.model;

public class LogMemoryModel {
    public String totalMemory;
    public String freeMemory;
    public String useMemory;
    public String appMemory;

    public LogMemoryModel(String totalMemory, String freeMemory, String useMemory, String appMemory) {
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
        this.useMemory = useMemory;
        this.appMemory = appMemory;
    }
}
