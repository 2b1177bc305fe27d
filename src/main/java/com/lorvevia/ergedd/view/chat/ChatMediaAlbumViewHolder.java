/*
 * Shows up to four albums of one chat message in two rows of ChatMediaAlbumView cells and passes
 * taps on them to a listener. render first hides every row and cell, then fills cells in list
 * order. Any album shows the first row, and the third album onward shows the second. A tap reports
 * its album and the chat id to the listener given in the latest render.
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
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

import java.util.List;

/**
 * message Album view
 */
public class ChatMediaAlbumViewHolder extends BaseViewHolder {

    @BindView(R.id.viewchatmediaalbum_one_lay)
    public LinearLayout oneLay;

    @BindView(R.id.viewchatmediaalbum_two_lay)
    public LinearLayout twoLay;

    /**
     * Order matters because renderItem uses the list index as the array index, so the first id
     * shows the first album.
     */
    @BindViews({
            R.id.viewchatmediaalbum_1_view,
            R.id.viewchatmediaalbum_2_view,
            R.id.viewchatmediaalbum_3_view,
            R.id.viewchatmediaalbum_4_view,
    })
    public ChatMediaAlbumView[] mediaAlbumViews;

    private AiChatAdapter.ChatActionListener mItemClickListener;

    public ChatMediaAlbumViewHolder(Context pContext, int resLayout, ViewGroup pViewGroup) {
        super(pContext, resLayout, pViewGroup);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Rows become GONE and collapse, while cells become INVISIBLE and keep their space, so a row
     * holding one album still lays out both slots.
     */
    private void inVisibleView() {
        oneLay.setVisibility(View.GONE);
        twoLay.setVisibility(View.GONE);
        for (ChatMediaAlbumView itemAlbumView : mediaAlbumViews) {
            itemAlbumView.setVisibility(View.INVISIBLE);
        }
    }

    public void render(List<Album> pAiSearchResultModels, String chatId, AiChatAdapter.ChatActionListener pItemClickListener) {
        mItemClickListener = pItemClickListener;
        inVisibleView();
        if (pAiSearchResultModels == null || pAiSearchResultModels.size() == 0) {
            return;
        }
        // The index also advances past null albums, so a null entry leaves its cell blank rather
        // than shifting later albums forward; renderItem ignores entries past the fourth.
        int indexCount = 0;
        for (Album itemAlbum : pAiSearchResultModels) {
            renderItem(indexCount, itemAlbum, chatId);
            indexCount++;
        }
    }

    private void renderItem(int indexCount, Album pItemAlbumModel, String chatId) {
        if (indexCount < 0 || indexCount >= mediaAlbumViews.length) {
            return;
        }
        if (pItemAlbumModel == null) {
            return;
        }
        oneLay.setVisibility(View.VISIBLE);
        // Indexes 0 and 1 sit in the first row and 2 and 3 in the second; e.g. three albums show
        // both rows, with the fourth cell invisible.
        if (indexCount >= 2) {
            twoLay.setVisibility(View.VISIBLE);
        }
        mediaAlbumViews[indexCount].setVisibility(View.VISIBLE);
        mediaAlbumViews[indexCount].renderItem(pItemAlbumModel);
        // The handler reads mItemClickListener at tap time, so a later render with a new listener
        // also redirects taps on cells set up earlier.
        mediaAlbumViews[indexCount].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAlbumClick(pItemAlbumModel, chatId);
                }
            }
        });
    }
}
