/*
 * Forwards each level's message to android.util.Log under the same tag, with String.valueOf
 * turning a null message into the text "null".
 */
package com.lorvevia.ergedd.util;

/**
 * The app's log calls (tag, message), passed on to android.util.Log.
 */
public class Log {

    /**
     * Each method drops the int that android.util.Log returns.
     */
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
