/*
 * Wraps a VideoAlbumFragment as a Kotlin no-argument callback; invoke calls startFloaterAndBanner
 * on that fragment and returns null.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import kotlin.jvm.functions.Function0;

public final class VideoAlbumHAction implements Function0 {
    public final VideoAlbumFragment fragment;

    public VideoAlbumHAction(VideoAlbumFragment videoAlbumFragment) {
        this.fragment = videoAlbumFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.startFloaterAndBanner();
        return null;
    }
}
