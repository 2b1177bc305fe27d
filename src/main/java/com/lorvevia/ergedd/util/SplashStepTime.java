/*
 * A static stopwatch for steps of the splash phase. Each start method stores the current time in
 * its own field, and the matching end method returns the milliseconds elapsed since then. End
 * methods do not reset the start time, so they can be called repeatedly.
 */
package com.lorvevia.ergedd.util;

public class SplashStepTime {
    /**
     * All start times begin at 0, so calling an end method before its start method returns the
     * whole current epoch time.
     */
    private static long adTime = 0;
    private static long apiTime = 0;
    private static long adClickTime = 0;
    private static long homeTime = 0;
    private static long showHomeTime = 0;

    public static void startAdTime() {
        adTime = System.currentTimeMillis();
    }

    public static void startApiTime() {
        apiTime = System.currentTimeMillis();
    }

    public static void startAdClickTime() {
        adClickTime = System.currentTimeMillis();
    }
    public static void startHomeTime() {
        homeTime = System.currentTimeMillis();
    }
    public static void startShowHomeTime() {
        showHomeTime = System.currentTimeMillis();
    }

    public static long endAdTime() {
        return System.currentTimeMillis() - adTime;
    }

    public static long endApiTime() {
        return System.currentTimeMillis() - apiTime;
    }
    /**
     * Reads the same start time as endApiTime.
     */
    public static long endApiTime401() {
        return System.currentTimeMillis() - apiTime;
    }

    public static long endAdClickTime() {
        return System.currentTimeMillis() - adClickTime;
    }
    public static long endHomeTime() {
        return System.currentTimeMillis() - homeTime;
    }

    public static long endShowHomeTime() {
        return System.currentTimeMillis() - showHomeTime;
    }
}
