/*
 * Records three timestamps in a lazily created instance to measure intervals. setAgreeTime,
 * setInitOaidTime and setT2 are meant to be called in that order. getT1 and getT2 then give the
 * two step gaps, and getTotalTime gives agree-to-now. Fields start at 0, so a getter read before
 * its setter returns a raw epoch value.
 */
package com.lorvevia.ergedd.util;

public class DeeplinkManager {
    private static DeeplinkManager instance;
    private long agreeTime;
    private long initOaidTime;

    private long oaidElapsedTime;

    public static DeeplinkManager getInstance() {
        if (instance == null) {
            instance = new DeeplinkManager();
        }
        return instance;
    }

    public long getT1() {
        // Example: agree at 1000 and init at 1300 gives 300.
        return initOaidTime - agreeTime;
    }

    public long getT2() {
        return oaidElapsedTime;
    }

    public long getTotalTime() {
        long now = System.currentTimeMillis();
        return now - agreeTime;
    }

    public void setAgreeTime() {
        agreeTime = System.currentTimeMillis();
    }

    public void setInitOaidTime() {
        initOaidTime = System.currentTimeMillis();
    }

    public void setT2() {
        long now = System.currentTimeMillis();
        // Frozen at this call; getT2 just returns it.
        oaidElapsedTime = now - initOaidTime;
    }

}
