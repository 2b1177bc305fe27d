/*
 * Handles a tap on an audio row outside edit mode. It ignores debounced repeat taps and otherwise
 * hands an AudioPlayRunnable to AudioPlayUtil.preAudioPlay, along with the row's download flag and
 * the adapter's activity; the runnable starts playback only if preAudioPlay calls it.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.DebounceTrack;
import com.lorvevia.ergedd.util.Log;

public class AudioPlayClickListener implements View.OnClickListener {

    public final AudioModel model;
    public final AudioListControlAdapter adapter;
    public final int position;
    /**
     * True when the row had any cached download record at bind time.
     */
    public final boolean hasDownloadInfo;

    public AudioPlayClickListener(AudioListControlAdapter adapter, int position, AudioModel model, boolean hasDownloadInfo) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
        this.hasDownloadInfo = hasDownloadInfo;
    }

    @Override
    public void onClick(View v) {
        Log.d("debounce:", "tag: " + v.getTag(R.id.click_debounce));
        // The tag set in bindAudioItem lets the debounce check tell row taps apart.
        if (DebounceTrack.isDeBounceTrackByTag(v)) {
            Log.d("debounce:", "true");
            return;
        }
        AudioPlayUtil.preAudioPlay(new AudioPlayRunnable(this), hasDownloadInfo, AudioListControlAdapter.getPlayActivity(adapter));
    }
}
