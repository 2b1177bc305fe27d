/*
 * Wraps a NewAudioPlayListFragment as a Kotlin no-argument callback; invoke asks that fragment to
 * request its float config and returns null.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import kotlin.jvm.functions.Function0;

public final class NewAudioPlayListBAction implements Function0 {
    public final NewAudioPlayListFragment fragment;

    public NewAudioPlayListBAction(NewAudioPlayListFragment newAudioPlayListFragment) {
        this.fragment = newAudioPlayListFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.requestFloatConfig();
        return null;
    }
}
