/*
 * Holder that shows up to four video tiles in a chat message, grouped in two row layouts, and
 * forwards taps to a chat listener. render stores the listener, hides both rows and every tile,
 * then shows tiles in list order and turns each row on as items reach it. A tap reports only the
 * tapped model and playKey, unlike the audio holder, which passes the whole list.
 */
package com.lorvevia.ergedd.view.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

import java.util.List;

public class ChatMediaVideoViewHolder extends BaseViewHolder {

    /**
     * Tiles are held in id order 1 to 4, so list index i is drawn into element i.
     */
    @BindViews({R.id.viewchatmediaalbum_1_view, R.id.viewchatmediaalbum_2_view, R.id.viewchatmediaalbum_3_view, R.id.viewchatmediaalbum_4_view})
    public ChatMediaVideoView[] mediaAlbumViews;
    @BindView(R.id.viewchatmediaalbum_one_lay)
    public LinearLayout oneLay;
    @BindView(R.id.viewchatmediaalbum_two_lay)
    public LinearLayout twoLay;
    private AiChatAdapter.ChatActionListener mItemClickListener;

    public ChatMediaVideoViewHolder(Context context, int layoutId, ViewGroup parent) {
        super(context, layoutId, parent);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Rows are set to GONE so that an empty list collapses the whole block. Tiles are only
     * INVISIBLE, so a half-filled row keeps its spacing.
     */
    private void inVisibleView() {
        oneLay.setVisibility(View.GONE);
        twoLay.setVisibility(View.GONE);
        for (ChatMediaVideoView mAlbumView : mediaAlbumViews) {
            mAlbumView.setVisibility(View.INVISIBLE);
        }
    }

    private void renderItem(final int index, final VideoModel videoModel, final String playKey) {
        // Items after the fourth are dropped, and null entries leave their tile hidden. If the
        // entries at indexes 2 and 3 are both null, the second row stays GONE.
        if (index < 0 || index >= mediaAlbumViews.length || videoModel == null) {
            return;
        }
        // Any drawn item shows the first row. For a list of three, indexes 0 to 2 make both rows
        // visible and leave the fourth tile invisible.
        oneLay.setVisibility(View.VISIBLE);
        // items from index 2 on sit in the second row
        if (index >= 2) {
            twoLay.setVisibility(View.VISIBLE);
        }
        mediaAlbumViews[index].setVisibility(View.VISIBLE);
        mediaAlbumViews[index].renderItem(videoModel);
        // The handler captures videoModel and playKey at render time but reads the listener field
        // at tap time.
        mediaAlbumViews[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onVideoClick(videoModel, playKey);
                }
            }
        });
    }

    public void render(final List<VideoModel> videoModelList, final String playKey, AiChatAdapter.ChatActionListener itemClickListener) {
        mItemClickListener = itemClickListener;
        inVisibleView();
        // Null or empty input leaves both rows GONE after the reset above.
        if (videoModelList == null || videoModelList.size() == 0) {
            return;
        }
        for (int i = 0; i < videoModelList.size(); i++) {
            VideoModel albumModel = videoModelList.get(i);
            renderItem(i, albumModel, playKey);
        }
    }
}
