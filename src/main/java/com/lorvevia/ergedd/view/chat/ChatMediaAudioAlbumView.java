/*
 * Inflates its item layout into itself and binds its views with ButterKnife. renderItem shows a
 * SearchAudioAlbumModel's name and its cover, loaded through ImageDisplayer, and always hides the
 * corner image.
 */
package com.lorvevia.ergedd.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.util.ImageDisplayer;

/**
 * One audio playlist cell of an AI chat answer: cover and name.
 */
public class ChatMediaAudioAlbumView extends RelativeLayout {

    @BindView(R.id.viewchatmediaaudio_1_img)
    public RoundedImageView imageView;
    @BindView(R.id.viewchatmediaaudio_1_txt)
    public TextView textView;
    /**
     * Bound only so renderItem can hide it; nothing else is set on this view here.
     */
    @BindView(R.id.right_top_iv_right)
    public ImageView mRightIvRight;

    public ChatMediaAudioAlbumView(Context context) {
        super(context);
        init();
    }

    public ChatMediaAudioAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatMediaAudioAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from each constructor, so inflation comes first and ButterKnife.bind finds the
     * inflated children in place.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_media_audio_album_item, this);
        ButterKnife.bind(this);
    }

    public void renderItem(SearchAudioAlbumModel albumModel) {
        // Null input changes nothing, so the cell keeps its earlier content.
        if (albumModel == null) {
            return;
        }
        // A null or empty name becomes an empty string, so an old name is replaced rather than
        // kept.
        textView.setText(TextUtils.isEmpty(albumModel.getName()) ? "" : albumModel.getName());
        ImageDisplayer.displayImage(albumModel.getImage(), imageView);
        // A searched playlist carries no corner tags.
        mRightIvRight.setVisibility(View.GONE);
    }
}
