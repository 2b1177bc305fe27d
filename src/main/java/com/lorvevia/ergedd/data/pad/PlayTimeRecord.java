package com.lorvevia.ergedd.data.pad;

/**
 * Answer to recording play time: the total seconds played as the server counts them.
 */
public class PlayTimeRecord {

    private long duration;

    public long getDuration() {
        return duration;
    }
}
