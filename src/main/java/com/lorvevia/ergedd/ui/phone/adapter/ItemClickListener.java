/*
 * Handles a tap on one row of SleepAlbumAdapter. Unless DebounceTrack flags the view, it hands a
 * PlayRunnable wrapping this listener to AudioPlayUtil.preAudioPlay, along with the downloaded
 * flag and the host activity.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.DebounceTrack;
import com.lorvevia.ergedd.util.Log;

public class ItemClickListener implements View.OnClickListener {
    public final SleepAlbumAdapter adapter;
    /**
     * Index into the adapter's data list, not the RecyclerView position; with a header row the two
     * differ by one.
     */
    public final int position;
    public final AudioModel model;
    public final boolean downloaded;

    public ItemClickListener(final SleepAlbumAdapter adapter, final int position, final AudioModel model, final boolean downloaded) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
        this.downloaded = downloaded;
    }

    @Override
    public void onClick(View v) {
        Log.d("debounce:", "tag: " + v.getTag(R.id.click_debounce));
        if (DebounceTrack.isDeBounceTrackByTag(v)) {
            Log.d("debounce:", "true");
            return;
        }
        AudioPlayUtil.preAudioPlay(new PlayRunnable(this), downloaded, SleepAlbumAdapter.getPlayActivity(adapter));
    }

}
