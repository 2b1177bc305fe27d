/*
 * Handles a click on one favorites row and is created fresh at each bind with that row's bean,
 * position and model. In edit mode it toggles the bean in the adapter's selection and reports the
 * new count. Otherwise it builds a queue of every audio sharing the bean's type. It then hands a
 * PlayRunnable to AudioPlayUtil.preAudioPlay, along with whether the model has download info.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;

import com.lorvevia.ergedd.data.PocketAudioBean;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.util.AudioPlayUtil;

import java.util.ArrayList;

public class AudioPocketMoreListAdapter$ItemClickListener implements View.OnClickListener {
    public final PocketAudioBean bean;
    public final AudioPocketMoreListAdapter adapter;

    public final int position;
    public final AudioModel model;

    public AudioPocketMoreListAdapter$ItemClickListener(AudioPocketMoreListAdapter adapter, PocketAudioBean bean, int position, AudioModel model) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        if (AudioPocketMoreListAdapter.isEditMode(this.adapter)) {
            // Toggles membership using the list's equality checks. For example, with two beans
            // selected, tapping an unselected row raises the reported count to 3.
            if (this.adapter.selectedBeans.contains(this.bean)) {
                this.adapter.selectedBeans.remove(this.bean);
            } else {
                this.adapter.selectedBeans.add(this.bean);
            }

            if (AudioPocketMoreListAdapter.getListener(this.adapter) != null) {
                AudioPocketMoreListAdapter.getListener(this.adapter).onCountChanged(this.adapter.selectedBeans.size());
            }

            // Only this row is rebound, which is enough to redraw its checkbox.
            this.adapter.notifyItemChanged(this.position);
        } else {
            // Outside edit mode, rows without an audio model ignore taps.
            if (this.bean.getAudioModel() == null) {
                return;
            }

            ArrayList list = AudioPocketMoreListAdapter.audiosOfType(this.adapter, this.bean.getType());
            // Whether the track counts as downloaded depends on CacheHelper having download info
            // for this model.
            boolean isDownloaded = CacheHelper.getDownloadInfo(this.model) != null;
            AudioPlayUtil.preAudioPlay((new AudioPocketMoreListAdapter$ItemClickListener$PlayRunnable(this, list)), isDownloaded, this.adapter.mContext);
        }

    }


}
