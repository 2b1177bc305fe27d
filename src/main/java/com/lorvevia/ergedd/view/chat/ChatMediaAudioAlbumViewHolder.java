/*
 * Shows up to six audio albums from one search result in two rows of three ChatMediaAudioAlbumView
 * cells and passes taps on them, with the search id, to a listener. Each render hides both rows
 * and every cell, then fills cells by list index. Any album shows the first row, and the fourth
 * album onward shows the second.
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
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

import java.util.List;

/**
 * audio message  Album view
 */
public class ChatMediaAudioAlbumViewHolder extends BaseViewHolder {

    @BindView(R.id.viewchatmediaaudioalbum_one_lay)
    public LinearLayout oneLay;

    @BindView(R.id.viewchatmediaaudioalbum_two_lay)
    public LinearLayout twoLay;

    /**
     * Array order follows list order; renderItem reveals the second row once the index reaches 3,
     * so ids 4 to 6 are the cells shown with it.
     */
    @BindViews({
            R.id.viewchatmediaaudioalbum_1_view,
            R.id.viewchatmediaaudioalbum_2_view,
            R.id.viewchatmediaaudioalbum_3_view,
            R.id.viewchatmediaaudioalbum_4_view,
            R.id.viewchatmediaaudioalbum_5_view,
            R.id.viewchatmediaaudioalbum_6_view,
    })
    public ChatMediaAudioAlbumView[] mediaAlbumViews;

    private AiChatAdapter.ChatActionListener mItemClickListener;

    public ChatMediaAudioAlbumViewHolder(Context pContext, int resLayout, ViewGroup pViewGroup) {
        super(pContext, resLayout, pViewGroup);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Rows collapse with GONE while cells stay INVISIBLE, so unused slots in a visible row keep
     * their space and filled cells stay in their columns.
     */
    private void inVisibleView() {
        oneLay.setVisibility(View.GONE);
        twoLay.setVisibility(View.GONE);
        for (ChatMediaAudioAlbumView itemAlbumView : mediaAlbumViews) {
            itemAlbumView.setVisibility(View.INVISIBLE);
        }
    }

    public void render(List<SearchAudioAlbumModel> pAiSearchResultModels, String searchId, AiChatAdapter.ChatActionListener pItemClickListener) {
        mItemClickListener = pItemClickListener;
        inVisibleView();
        if (pAiSearchResultModels == null || pAiSearchResultModels.size() == 0) {
            return;
        }
        // indexCount counts every entry, null ones included, so each album keeps the cell matching
        // its list position, and a seventh or later entry is dropped.
        int indexCount = 0;
        for (SearchAudioAlbumModel itemAlbum : pAiSearchResultModels) {
            renderItem(indexCount, itemAlbum, searchId);
            indexCount++;
        }
    }

    private void renderItem(int indexCount, SearchAudioAlbumModel audioAlbumModel, String searchId) {
        if (indexCount < 0 || indexCount >= mediaAlbumViews.length) {
            return;
        }
        if (audioAlbumModel == null) {
            return;
        }
        oneLay.setVisibility(View.VISIBLE);
        // Example: four albums fill cells 0 to 3, the second row appears at index 3, and cells 4
        // and 5 stay invisible.
        if (indexCount >= 3) {
            twoLay.setVisibility(View.VISIBLE);
        }
        mediaAlbumViews[indexCount].setVisibility(View.VISIBLE);
        mediaAlbumViews[indexCount].renderItem(audioAlbumModel);
        // The listener comes from the field at tap time, so the most recent render decides who
        // gets the tap, while each cell keeps its own album and searchId.
        mediaAlbumViews[indexCount].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onSearchAlbumClick(audioAlbumModel, searchId);
                }
            }
        });
    }
}
