/*
 * Binds the row shown while the chat is thinking: the left avatar from a URL plus an SVGA
 * animation decoded from the bundled asset aichat_llm_creating.svga. Each bindThinking starts a
 * new decode. On success, the resulting drawable is set on svgaView and played. Decode errors and
 * exceptions are ignored, so the row still gets its padding. Padding follows the same position
 * rule as the other left-side rows.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 搜索思考中
 */
public class AiChatThinkingViewHolder extends BaseViewHolder {
    public ConstraintLayout mainLayout;
    public CircleImageView photo;
    public SVGAImageView svgaView;

    //间距，单位px
    public int bottomPadding;
    public int leftPadding;
    public int topPadding;
    public int rightPadding;

    public AiChatThinkingViewHolder(@NonNull Context context, int layoutId, ViewGroup viewGroup) {
        super(context, layoutId, viewGroup);
        //左12，上28，下8，右56
        bottomPadding = ScreenUtils.dp2px(8.0f);
        leftPadding = ScreenUtils.dp2px(12.0f);
        topPadding = ScreenUtils.dp2px(28.0f);
        rightPadding = ScreenUtils.dp2px(56.0f);
    }

    @Override
    public void initView(View convertView) {
        svgaView = convertView.findViewById(R.id.svga_aichat_thinking);
        photo = convertView.findViewById(R.id.aichat_thinking_left_photo);
        mainLayout = convertView.findViewById(R.id.aichat_thinking_mainlayout);
    }

    public void bindThinking(ChatMsgModel chatMsgModel, String url, int position) {
        if (chatMsgModel == null) {
            return;
        }
        ImageDisplayer.displayImage(url, 120, 120, photo);

        // Exceptions while creating the parser or starting the decode are swallowed, so the
        // padding below is still applied.
        try {
            //开始加载ＳＶＧＡ
            SVGAParser svgaParser = new SVGAParser(context);
            svgaParser.decodeFromAssets("aichat_llm_creating.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    SVGADrawable drawable = new SVGADrawable(entity);
                    // CENTER_CROP fills the view and crops the animation's edges when aspect
                    // ratios differ.
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }

                // A failed decode leaves svgaView showing whatever it already had.
                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
        }
        // Only position 0 uses the 28dp top padding; other rows use 8dp above and below.
        if (position == 0) {
            mainLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else {
            mainLayout.setPadding(leftPadding, bottomPadding, rightPadding, bottomPadding);
        }
    }
}
