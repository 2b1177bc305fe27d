/*
 * Holds a start value plus one of three combinations: end alone, flag with end, or middle with
 * enabled. Each constructor fills one combination and leaves the other fields at zero or false.
 */
package com.lorvevia.ergedd.event;

public class FavoriteDeleteEvent {
    public int start;
    public int end;
    public boolean flag;
    public int middle;
    public boolean enabled;


    public FavoriteDeleteEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getMiddle() {
        return middle;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Records flag as well as start and end; middle stays 0 and enabled stays false.
     */
    public FavoriteDeleteEvent(int start, boolean flag, int end) {
        this.flag=flag;
        this.start = start;
        this.end = end;
    }

    /**
     * Leaves end at 0 and flag false, so getEnd returns 0 for instances built this way.
     */
    public FavoriteDeleteEvent(int start,int middle,boolean enabled) {
        this.start = start;
        this.middle = middle;
        this.enabled=enabled;
    }
}
