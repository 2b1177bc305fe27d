/*
 * Holder that shows up to four audio rows in a chat message and forwards taps to a chat listener.
 * render stores the listener and the whole list, hides every row, then fills the rows in list
 * order. Each tap passes back the full list together with the tapped index, model and playKey.
 * initView must have bound the four row views before render runs.
 */
package com.lorvevia.ergedd.view.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

import java.util.List;

public class ChatMediaAudioViewHolder extends BaseViewHolder {

    /**
     * Rows are held in id order 1 to 4, so list index i is drawn into element i.
     */
    @BindViews({R.id.viewchatmediaaudio_1_view, R.id.viewchatmediaaudio_2_view,
            R.id.viewchatmediaaudio_3_view, R.id.viewchatmediaaudio_4_view})
    public ChatMediaAudioView[] mediaAudioViews;
    private AiChatAdapter.ChatActionListener mItemClickListener;
    /**
     * List from the latest render call. Click handlers read this field at tap time, so they see
     * whichever list is current then.
     */
    private List<AudioModel> mAudioModelList;

    public ChatMediaAudioViewHolder(Context context, int layoutId, ViewGroup parent) {
        super(context, layoutId, parent);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Hides every row with INVISIBLE, keeping its space, so a shorter list does not leave stale
     * rows from an earlier render showing.
     */
    private void inVisibleView() {
        for (ChatMediaAudioView mAlbumView : mediaAudioViews) {
            mAlbumView.setVisibility(View.INVISIBLE);
        }
    }

    private void renderItem(final int index, final AudioModel audioModel, final String playKey) {
        // Indexes past the fourth row are skipped, so a list of six draws only its first four
        // items. A null entry leaves its row hidden.
        if (index < 0 || index >= mediaAudioViews.length || audioModel == null) {
            return;
        }

        mediaAudioViews[index].setVisibility(View.VISIBLE);
        mediaAudioViews[index].renderItem(audioModel);
        // A new handler replaces the old one on each render. Index, model and playKey are captured
        // now, while the list and listener are read from the fields when the row is tapped.
        mediaAudioViews[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAudioListClick(mAudioModelList, index, audioModel, playKey);
                }
            }
        });
    }

    public void render(final List<AudioModel> audioModelList, final String playKey, AiChatAdapter.ChatActionListener itemClickListener) {
        mItemClickListener = itemClickListener;
        mAudioModelList = audioModelList;
        inVisibleView();
        // Null or empty input returns after hiding, which leaves every row invisible.
        if (mAudioModelList == null || mAudioModelList.size() == 0) {
            return;
        }
        for (int i = 0; i < mAudioModelList.size(); i++) {
            AudioModel audioModel = mAudioModelList.get(i);
            renderItem(i, audioModel, playKey);
        }
    }
}
