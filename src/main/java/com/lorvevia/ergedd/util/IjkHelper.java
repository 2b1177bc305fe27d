package com.lorvevia.ergedd.util;

/**
 * Loads the native libraries of the IJK player once. isSoLoaded tells whether the IJK player can
 * be used; on failure it stays false and the player strategy falls back to another player.
 */
public class IjkHelper {
    public static volatile boolean isSoLoaded = false;

    public static synchronized void loadIjkSoLibrary() {
        if (isSoLoaded) {
            return;
        }
        try {
            // The same libraries, in the same order, as IjkMediaPlayer's default loader.
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("ijksdl");
            System.loadLibrary("ijkplayer");
            isSoLoaded = true;
        } catch (Throwable e) {
            isSoLoaded = false;
        }
    }
}
