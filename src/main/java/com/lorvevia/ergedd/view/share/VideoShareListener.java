package com.lorvevia.ergedd.view.share;

import android.view.View;

/**
 * Told when a share target in the share grid is tapped.
 */
public interface VideoShareListener {
    void onItemClicked(View view, VideoShareModel model);
}
