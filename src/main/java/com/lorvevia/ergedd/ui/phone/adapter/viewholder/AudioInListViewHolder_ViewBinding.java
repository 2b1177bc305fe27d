/*
 * Connects AudioInListViewHolder to its row views. The constructor looks up each annotated view by
 * id and stores it, cast, in the holder's field, and unbind clears those fields again.
 * ButterKnife.bind creates this object for the holder, and unbind may be called only once.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.BoldTextView;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;

public class AudioInListViewHolder_ViewBinding implements Unbinder {
    public AudioInListViewHolder target;

    @UiThread
    public AudioInListViewHolder_ViewBinding(AudioInListViewHolder target, View source) {
        this.target = target;

        target.mAudioIndex = Utils.findRequiredViewAsType(source, R.id.audioinlist_index, "field 'mAudioIndex'", TextView.class);
        target.mAudioPlayerImg = Utils.findRequiredViewAsType(source, R.id.audioinlist_playing, "field 'mAudioPlayerImg'", ImageView.class);
        target.mAudioNameText = Utils.findRequiredViewAsType(source, R.id.audioinlist_name, "field 'mAudioNameText'", BoldTextView.class);
        target.mAudioDuration = Utils.findRequiredViewAsType(source, R.id.audioinlist_duration, "field 'mAudioDuration'", TextView.class);
        target.mDownloadContainer = Utils.findRequiredViewAsType(source, R.id.audioinlist_download_lay, "field 'mDownloadContainer'", RelativeLayout.class);
        target.mAudioDownloadImag = Utils.findRequiredViewAsType(source, R.id.audioinlist_download_img, "field 'mAudioDownloadImag'", ImageView.class);
        target.mAudioDownloadProgress = Utils.findRequiredViewAsType(source, R.id.audioinlist_download_progressbar, "field 'mAudioDownloadProgress'", AudioProgressBar.class);
        target.mWaitBar = Utils.findRequiredViewAsType(source, R.id.audioinlist_download_wait, "field 'mWaitBar'", ProgressBar.class);
        target.mStatusContainer = Utils.findRequiredViewAsType(source, R.id.audioinlist_status_lay, "field 'mStatusContainer'", LinearLayout.class);
        target.mStatusImg = Utils.findRequiredViewAsType(source, R.id.audioinlist_status_img, "field 'mStatusImg'", ImageView.class);
        target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.audioinlist_status_tv, "field 'mStatusTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AudioInListViewHolder target = this.target;
        // Clearing target first makes a second call fail here instead of nulling the fields again
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the holder drop its references to the row's views.
        target.mAudioIndex = null;
        target.mAudioPlayerImg = null;
        target.mAudioNameText = null;
        target.mAudioDuration = null;
        target.mDownloadContainer = null;
        target.mAudioDownloadImag = null;
        target.mAudioDownloadProgress = null;
        target.mWaitBar = null;
        target.mStatusContainer = null;
        target.mStatusImg = null;
        target.mStatusTv = null;
    }
}
