/*
 * Starts playback of a queue from the clicked favorite and, if the model reports it can play,
 * opens LrcActivity. The adapter's context, the clicked model and the queue all come through the
 * listener that created it.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.util.Log;

import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.util.AudioPlayUtil;

import java.util.ArrayList;

public class AudioPocketMoreListAdapter$ItemClickListener$PlayRunnable implements Runnable {
    public final AudioPocketMoreListAdapter$ItemClickListener clickListener;
    public final ArrayList list;

    public AudioPocketMoreListAdapter$ItemClickListener$PlayRunnable(AudioPocketMoreListAdapter$ItemClickListener clickListener, ArrayList list) {
        this.clickListener = clickListener;
        this.list = list;
    }

    @Override
    public void run() {
        try {
            AudioPathModel audioPathModel = new AudioPathModel();
            // The start index is the clicked model's place in the queue; indexOf gives -1 if it is
            // absent. Any throwable from starting playback is logged.
            AudioPlayUtil.play(this.clickListener.adapter.mContext, this.list, this.list.indexOf(this.clickListener.model), "我收藏的", 0, 0, false, audioPathModel);
            // Playback is attempted before this check, so LrcActivity is the only step that
            // depends on isCanPlay.
            if (this.clickListener.model.isCanPlay()) {
                LrcActivity.start(this.clickListener.adapter.mContext);
            }
        } catch (Throwable throwable) {
            Log.e("AudioPocketMoreList", "Failed to start playback", throwable);
        }

    }
}
