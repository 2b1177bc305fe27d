/*
 * Plays the collected audio list, starting at the tapped model's index with a fixed label and new
 * path data. It then opens LrcActivity only when that model reports it can play.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;

import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.util.AudioPlayUtil;

import java.util.ArrayList;

public class PlaylistPlayRunnable implements Runnable {

    public final PlaylistClickListener listener;

    public final ArrayList audioList;

    public PlaylistPlayRunnable(PlaylistClickListener listener, ArrayList audioList) {
        this.listener = listener;
        this.audioList = audioList;
    }

    @Override
    public void run() {
        AudioPathModel pathModel = new AudioPathModel();
        Context context = listener.adapter.mContext;
        // indexOf uses equals to find the tapped model. If the model is not in the list it returns
        // -1, and that value is passed on as the start index.
        AudioPlayUtil.play(context, audioList, audioList.indexOf(listener.model), "我收藏的", 0, 0, false, pathModel);

        if(listener.model.isCanPlay()) {
            LrcActivity.start(listener.adapter.mContext);
        }
    }
}
