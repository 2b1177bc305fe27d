package com.lorvevia.ergedd.statistics;

/**
 * Holds the one AVSourceReport of the process: the page (home tab) that audio and video are
 * being opened from.
 */
public class SourceManager {
    private static SourceManager instance;
    private final AVSourceReport report = new AVSourceReport();

    public static synchronized SourceManager getInstance() {
        if (instance == null) {
            instance = new SourceManager();
        }
        return instance;
    }

    public AVSourceReport getReport() {
        return report;
    }
}
