/*
 * Keeps one process-wide tracking session for video steps in static fields. initTrack() must run
 * before any step timing, and reset() ends the session.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import java.util.UUID;

public class VideoStepUtil {
    private static long stepTime;
    private static String sessionId;
    private static String sessionIdException;

    public static void initTrack(){
        stepTime = System.currentTimeMillis();
        // Both ids get the same new UUID, so both isInit() and isInitException() become true
        // together.
        sessionIdException = sessionId = UUID.randomUUID().toString();
    }

    public static long getLastStepDisparity() {
        // The clock is read twice, so the restart point can fall slightly after the measured end.
        long time = System.currentTimeMillis() - stepTime;
        stepTime = System.currentTimeMillis();
        return time;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSessionIdException() {
        return sessionIdException;
    }

    public static boolean isInit() {
        return !TextUtils.isEmpty(sessionId);
    }

    public static boolean isInitException() {
        return !TextUtils.isEmpty(sessionIdException);
    }

    public static void reset(boolean isException) {
        sessionId = null;
        // After a reset, the next getLastStepDisparity() returns the whole current epoch time
        // because it subtracts 0.
        stepTime = 0L;
        if (isException) {
            // With isException false, the exception id survives. isInit() then returns false while
            // isInitException() stays true.
            sessionIdException = null;
        }
    }
}
