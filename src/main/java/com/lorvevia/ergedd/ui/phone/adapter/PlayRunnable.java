/*
 * Starts playback of a tapped row for ItemClickListener and reads album state through
 * SleepAlbumAdapter's static accessors. It fills or reuses the adapter's shared
 * AudioListUpdateEvent, calls AudioPlayUtil.play with the whole data list and the row index, then
 * posts that event on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.util.AudioPlayUtil;

import de.greenrobot.event.EventBus;

public class PlayRunnable implements Runnable {
    public final ItemClickListener listener;

    public PlayRunnable(final ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The event is created once per adapter and reused after that; the reuse path refreshes
        // list, position and name, and keeps the album id set at creation.
        if (SleepAlbumAdapter.getPlayEvent(listener.adapter) == null) {
            SleepAlbumAdapter.setPlayEvent(listener.adapter, new AudioListUpdateEvent(listener.adapter.getDataList(), listener.position, SleepAlbumAdapter.getAlbumName(listener.adapter), SleepAlbumAdapter.getAlbumId(listener.adapter)));
        } else {
            SleepAlbumAdapter.getPlayEvent(listener.adapter).setAudioList(listener.adapter.getDataList());
            SleepAlbumAdapter.getPlayEvent(listener.adapter).setPosition(listener.position);
            SleepAlbumAdapter.getPlayEvent(listener.adapter).setPlaylistName(SleepAlbumAdapter.getAlbumName(listener.adapter));
        }
        AudioPlayUtil.play(SleepAlbumAdapter.getHostActivity(listener.adapter), listener.adapter.getDataList(), listener.position, SleepAlbumAdapter.getAlbumName(listener.adapter), SleepAlbumAdapter.getAlbumId(listener.adapter), SleepAlbumAdapter.getPlaySource(listener.adapter), false, "1", SleepAlbumAdapter.getPathModel(listener.adapter));
        EventBus.getDefault().post(SleepAlbumAdapter.getPlayEvent(listener.adapter));
        // A model that cannot play still goes through play() and the post; the close callback then
        // runs if one was supplied.
        if (!listener.model.isCanPlay()) {
            if (SleepAlbumAdapter.getCloseCallback(listener.adapter) != null) {
                SleepAlbumAdapter.getCloseCallback(listener.adapter).close();
            }
        }
    }
}
