/*
 * Shows an audio title and a centre picture for sleep mode. The two setters act only after
 * onCreateView has found the views. Values passed earlier are not kept. Tapping the root posts an
 * IndexEvent with index 2 on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.IndexEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.util.ImageDisplayer;

import de.greenrobot.event.EventBus;

public class AudioDiscSleepFragment extends UIBaseFragment {

    public ImageView centerImage;
    public RelativeLayout rootLayout;
    public TextView nameView;

    public static AudioDiscSleepFragment newInstance() {
        return new AudioDiscSleepFragment();
    }

    /**
     * An empty title, or a call made before the view exists, is ignored and the text stays as it
     * was.
     */
    public void setAudioName(String title) {
        if (!TextUtils.isEmpty(title) && nameView != null) {
            nameView.setText(title);
        }
    }

    /**
     * An empty URL returns at once and leaves the current picture. Before onCreateView, the URL is
     * dropped.
     */
    public void setBackgroundImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        if (centerImage != null) {
            if (TextUtils.isEmpty(imgUrl)) {
                centerImage.setImageResource(R.drawable.icon_sleep_default_bg);
            } else {
                ImageDisplayer.display(getActivity(), imgUrl, centerImage);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Same event index as the disc page sends when it is tapped.
        rootLayout.setOnClickListener(v -> {
            EventBus.getDefault().post(new IndexEvent(2));
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_disc_sleep_fragment_layout, container, false);
        centerImage = view.findViewById(R.id.iv_audio_center);
        rootLayout = view.findViewById(R.id.fl_root);
        nameView = view.findViewById(R.id.tv_audio_name);
        return view;
    }
}
