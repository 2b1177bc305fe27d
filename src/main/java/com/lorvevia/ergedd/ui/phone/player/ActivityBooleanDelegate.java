/*
 * Adapts VideoPlayerActivityV5.handleBooleanCallback to a Kotlin one-argument function: invoke
 * casts its argument to Boolean, forwards it to the held activity and returns null.
 */
package com.lorvevia.ergedd.ui.phone.player;

import kotlin.jvm.functions.Function1;

public final class ActivityBooleanDelegate implements Function1 {
    public final VideoPlayerActivityV5 activity;

    public ActivityBooleanDelegate(VideoPlayerActivityV5 videoPlayerActivityV5) {
        this.activity = videoPlayerActivityV5;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.handleBooleanCallback((Boolean) obj);
        return null;
    }
}
