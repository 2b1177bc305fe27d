/*
 * Shows one recently played track as a header row with its name and a close icon, and replays that
 * track when the row is tapped. Each constructor inflates the header layout into this LinearLayout
 * and then binds the views through ButterKnife, so the bound fields stay null until init finishes.
 * Callers pass the track, its playlist and the full list to renderView, which fills in the name
 * and installs both click handlers. setCloseListener can be called before or after renderView,
 * since the close handler reads the listener only when tapped.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.util.AudioPlayUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioHistoryView extends LinearLayout {
    @BindView(R.id.history_name)
    public TextView mHistoryName; //历史音乐名称
    @BindView(R.id.history_close)
    public ImageView mHistoryClose; //关闭按钮
    private AudioListUpdateEvent mAudioListUpdateEvent;
    @BindView(R.id.history_tips)
    public TextView historyTips;
    /**
     * Optional; while it is null, tapping close only hides the view.
     */
    private AudioHistoryView.ICloseListener closeListener;
    
    /**
     * Callback run after the close icon has already hidden this view.
     */
    public interface ICloseListener {
        void onClose();
    }

    
    /**
     * There are only constructors that take an AttributeSet, so this view can be built only with
     * one, as layout inflation supplies.
     */
    public AudioHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public AudioHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
        // Attaches the inflated layout as children of this view; binding must come after, because
        // ButterKnife looks up the ids among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.history_audio_layout_header, this);
        ButterKnife.bind(this);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    /**
     * Returns without changes when model is null, leaving earlier text and listeners in place. The
     * name is written only when non-empty, so an empty name keeps whatever the TextView showed
     * before.
     */
    public void renderView(AudioPlaylistModel item, AudioModel model, List<AudioModel> audioModels, AudioPathModel audioPathModel) {
        if (model == null) {
            return;
        }
        
        if (!TextUtils.isEmpty(model.getName())) {
            mHistoryName.setText(model.getName());
        }
        
        // The lambda captures this call's arguments, so each render replaces what a tap plays; an
        // empty or null list or a missing playlist makes the tap do nothing.
        setOnClickListener(v -> {
            try {
                if (audioModels == null || audioModels.size() == 0 || model == null || item == null) {
                    return;
                }
                // indexOf compares with equals, so the track must equal an element of audioModels;
                // for example, if it matches the third element, position is 2 and playback starts
                // there.
                int position = audioModels.indexOf(model);
                if (position == -1) {
                    return;
                }
                // One event object is reused across taps for the same playlist. The playlist id is
                // set only when it is created, so a different playlist gets a new event; later taps
                // update only the list, position and name.
                if (mAudioListUpdateEvent == null || mAudioListUpdateEvent.playlistId != item.getId()) {
                    mAudioListUpdateEvent = new AudioListUpdateEvent(audioModels, position, item.getName(),item.getId());
                } else {
                    mAudioListUpdateEvent.setAudioList(audioModels);
                    mAudioListUpdateEvent.setPosition(position);
                    mAudioListUpdateEvent.setPlaylistName(item.getName());
                }
                // Playback starts first, then the list update is broadcast and the lyrics screen
                // opens; any exception along the way is logged and the remaining steps are
                // skipped.
                AudioPlayUtil.play(getContext(), audioModels, position, item.getName(), item.getId(),
                        item.getCount(), false,audioPathModel);
                EventBus.getDefault().post(mAudioListUpdateEvent);
                LrcActivity.start(getContext());
            } catch (Exception e) {
                Log.e("AudioHistoryView", "Failed to replay history track", e);
            }
        });
        
        mHistoryClose.setOnClickListener(v -> {
            // Hides the view before notifying, so the listener runs with the view already gone.
            setVisibility(GONE);
            if (closeListener != null)
                closeListener.onClose();
        });
    }
    
    public void setCloseListener(AudioHistoryView.ICloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
