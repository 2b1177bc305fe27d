package com.lorvevia.library.player;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * Turns a player failure into the message the error listeners receive: the name of the root
 * exception, a colon, then its message, so the text before the first colon is the error type.
 */
public class ErrorHelper {

    /**
     * The exception that caused the playback failure, or the failure itself when it wraps none.
     */
    public static Throwable unwrap(ExoPlaybackException error) {
        Throwable cause = error;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    public static String toMessage(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        return throwable.getClass().getSimpleName() + ":" + throwable.getMessage();
    }
}
