/*
 * Wraps a VideoAlbumFragment as a Kotlin no-argument callback; invoke calls startBbkFloater on
 * that fragment and returns null.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import kotlin.jvm.functions.Function0;

public final class VideoAlbumDAction implements Function0 {
    public final VideoAlbumFragment fragment;

    public VideoAlbumDAction(VideoAlbumFragment videoAlbumFragment) {
        this.fragment = videoAlbumFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.startBbkFloater();
        return null;
    }
}
