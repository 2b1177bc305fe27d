/*
 * Inflates the video item layout into itself and binds the cover, name and corner views with
 * ButterKnife. renderItem fills them from a VideoModel: the name, the cover loaded by
 * ImageDisplayer, and the corner image passed to TagUtil.
 */
package com.lorvevia.ergedd.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TagUtil;

/**
 * One video cell of an AI chat answer: cover, name and the cover's corner tag.
 */
public class ChatMediaVideoView extends RelativeLayout {

    @BindView(R.id.viewchatmediaalbum_1_img)
    public RoundedImageView imageView;
    @BindView(R.id.viewchatmediaalbum_1_txt)
    public TextView textView;
    @BindView(R.id.right_top_iv_right)
    public ImageView mRightIvRight;

    public ChatMediaVideoView(Context context) {
        super(context);
        init();
    }

    public ChatMediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatMediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Run by every constructor; the bind must follow the inflate so the bound ids exist.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_media_video_item, this);
        ButterKnife.bind(this);
    }

    public void renderItem(VideoModel videoModel) {
        // A null model returns early and leaves the previous content on screen.
        if (videoModel == null) {
            return;
        }
        // A null or empty name becomes an empty text, so a reused cell does not keep an older
        // name.
        textView.setText(TextUtils.isEmpty(videoModel.getName()) ? "" : videoModel.getName());
        ImageDisplayer.displayImage(videoModel.getNewImageUrl(), imageView);
        // TagUtil gets only the corner view and the model's corner image; its other arguments are
        // null.
        TagUtil.setTag(null, mRightIvRight, null, null, null, videoModel.getImage_corner());
    }
}
