/*
 * Kotlin no-argument function that calls handleCallback on the VideoPlayerActivityV5 given at
 * construction each time it is invoked, then returns null.
 */
package com.lorvevia.ergedd.ui.phone.player;

import kotlin.jvm.functions.Function0;

public final class ActivityVoidDelegate implements Function0 {
    public final VideoPlayerActivityV5 activity;

    public ActivityVoidDelegate(VideoPlayerActivityV5 videoPlayerActivityV5) {
        this.activity = videoPlayerActivityV5;
    }

    @Override
    public final Object invoke() {
        this.activity.handleCallback();
        return null;
    }
}
