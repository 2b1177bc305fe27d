/*
 * Handles a tap on an audio history row. It rebuilds the audio queue from the adapter's whole
 * history, and checks whether CacheHelper has download info for the tapped model. Both results go
 * to AudioPlayUtil.preAudioPlay together with a PlaylistPlayRunnable that does the actual
 * playback.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;

import com.lorvevia.ergedd.data.HistoryVideoAudio;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.util.AudioPlayUtil;

import java.util.ArrayList;

public class PlaylistClickListener implements View.OnClickListener {

    public final MineHistoryAdapter adapter;

    public final HistoryVideoAudio audio;

    public final AudioModel model;

    public PlaylistClickListener(MineHistoryAdapter adapter, HistoryVideoAudio audio, AudioModel model) {
        this.adapter = adapter;
        this.audio = audio;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        try {
            // A missing entry, playlist or model ends the tap quietly. Any Throwable raised later
            // is caught and ignored as well.
            if (audio == null) {
                return;
            }

            if (audio.getPlaylistModel() == null || model == null) {
                return;
            }

            ArrayList audioList = MineHistoryAdapter.getAudioList(adapter);
            boolean exist = CacheHelper.getDownloadInfo(model) != null;
            AudioPlayUtil.preAudioPlay(new PlaylistPlayRunnable(this, audioList), exist, adapter.mContext);
        } catch (Throwable ignored) {

        }
    }

}
