/*
 * Carries a long time and a boolean flag, both set by the constructor and exposed through getTime
 * and isFlag.
 */
package com.lorvevia.ergedd.event;

public class SeekProgressEvent {
    public long time;
    public boolean flag;

    public SeekProgressEvent(long time, boolean flag) {
        this.time = time;
        this.flag = flag;
    }

    public long getTime() {
        return time;
    }

    public boolean isFlag() {
        return flag;
    }
}
