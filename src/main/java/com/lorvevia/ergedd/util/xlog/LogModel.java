/*
 * Maps the two xlog write modes to the integer codes Builder.init passes to Xlog.open: Async is 0
 * and Sync is 1.
 */
package com.lorvevia.ergedd.util.xlog;

public enum LogModel {
    Async(0),
    Sync(1);

    private int model;

    LogModel(int model) {
        this.model = model;
    }

    public int getModel() {
        return model;
    }
}
