/*
 * Starts playback of the adapter's whole list from the tapped row. It stores a play-list event on
 * the adapter, creating it on first use and updating it in place afterwards, then asks
 * AudioPlayUtil.popPlay to play the list. Finally it posts the event on the EventBus.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.text.TextUtils;

import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.util.AudioPlayUtil;

import de.greenrobot.event.EventBus;

public class AudioPlayRunnable implements Runnable {


    public final AudioPlayClickListener clickListener;

    public AudioPlayRunnable(AudioPlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // The event is built once per adapter with the source type; later taps update only its
        // list, position and name, so the source type keeps its first value.
        if (AudioListControlAdapter.getPlayListEvent(clickListener.adapter) == null) {
            // An empty or null playlist name is stored as an empty string.
            AudioListControlAdapter.setPlayListEvent(clickListener.adapter, new AudioListUpdateEvent(clickListener.adapter.getDataList(), clickListener.position,
                    TextUtils.isEmpty(AudioListControlAdapter.getPlaylistName(clickListener.adapter)) ? "" : AudioListControlAdapter.getPlaylistName(clickListener.adapter),
                    AudioListControlAdapter.getSourceType(clickListener.adapter)));
        } else {
            AudioListControlAdapter.getPlayListEvent(clickListener.adapter).setAudioList(clickListener.adapter.getDataList());
            AudioListControlAdapter.getPlayListEvent(clickListener.adapter).setPosition(clickListener.position);
            AudioListControlAdapter.getPlayListEvent(clickListener.adapter).setPlaylistName(TextUtils.isEmpty(AudioListControlAdapter.getPlaylistName(clickListener.adapter))
                    ? "" : AudioListControlAdapter.getPlaylistName(clickListener.adapter));
        }

        // Playback starts before the event is posted, and the posted event already carries the
        // list and position used here.
        AudioPlayUtil.popPlay(AudioListControlAdapter.getPopPlayActivity(clickListener.adapter), clickListener.adapter.getDataList(), clickListener.position, null);
        EventBus.getDefault().post(AudioListControlAdapter.getPlayListEvent(clickListener.adapter));
        //每次点击锁时，都需要关闭对话框
        if (!clickListener.model.isCanPlay() && AudioListControlAdapter.getCallback(clickListener.adapter) != null) {
            AudioListControlAdapter.getCallback(clickListener.adapter).close();
        }
    }
}
