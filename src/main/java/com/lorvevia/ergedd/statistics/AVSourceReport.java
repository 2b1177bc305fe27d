/*
 * Holds one PAGE value, out of six enum constants, which stays BBK until setPage replaces it.
 */
package com.lorvevia.ergedd.statistics;

public class AVSourceReport {
    private PAGE page = PAGE.BBK;

    public PAGE getPage() {
        return page;
    }

    public void setPage(PAGE page) {
        this.page = page;
    }

    public enum PAGE {
        BBK, BBT, BBW, BBX, ANIMATED_STAR, MINE;
    }
}
