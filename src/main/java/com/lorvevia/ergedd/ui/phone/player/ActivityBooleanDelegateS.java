/*
 * Kotlin one-argument function that casts its argument to Boolean and passes it to the held
 * activity's handleBooleanEvent, returning null; a non-Boolean argument throws ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.player;

import kotlin.jvm.functions.Function1;

public final class ActivityBooleanDelegateS implements Function1 {
    public final VideoPlayerActivityV5 activity;

    public ActivityBooleanDelegateS(VideoPlayerActivityV5 videoPlayerActivityV5) {
        this.activity = videoPlayerActivityV5;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.handleBooleanEvent((Boolean) obj);
        return null;
    }
}
