/*
 * Binds a text chat row with the avatar on the left and an optional replay control. bindMessage
 * loads the avatar from the given URL, fills in the text and sets padding by position. When
 * ChatUtil.isShowRePlay accepts the message, it shows the replay area, drives the frame animation
 * and sends taps on the whole row to the listener's onMessageSelected. The animated drawable is
 * set once in initView and reused on every bind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.view.chat.ChatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 聊天头像在左侧，文字holder
 */
public class AiChatLeftViewHolder extends BaseViewHolder {
    public ConstraintLayout mainLayout;
    public CircleImageView photo;
    public TextView messageText;
    public View playLayout;//重播
    public ImageView playStateView;
    public ImageView playIcon;
    public AiChatAdapter.ChatActionListener listener;
    //间距，单位px
    public int bottomPadding;
    public int leftPadding;
    public int topPadding;
    public int rightPadding;

    public AiChatLeftViewHolder(Context context, int layoutId, ViewGroup viewGroup, AiChatAdapter.ChatActionListener listener) {
        super(context, layoutId, viewGroup);
        this.listener = listener;
        //左12，上28，下8，右56
        bottomPadding = ScreenUtils.dp2px(8.0f);
        leftPadding = ScreenUtils.dp2px(12.0f);
        topPadding = ScreenUtils.dp2px(28.0f);
        rightPadding = ScreenUtils.dp2px(56.0f);
    }

    @Override
    public void initView(View convertView) {
        mainLayout = convertView.findViewById(R.id.aichatleft_main_lay);
        photo = convertView.findViewById(R.id.aichatleft_photo);
        messageText = convertView.findViewById(R.id.aichatleft_msg);
        //重播
        playLayout = convertView.findViewById(R.id.aichatleft_play_lay);
        playStateView = convertView.findViewById(R.id.aichatleft_play_state);
        playIcon = convertView.findViewById(R.id.aichatleft_play);
        // bindMessage casts playIcon's drawable to AnimationDrawable, so this resource must stay
        // an animation drawable.
        playIcon.setImageResource(R.drawable.aichat_replay_anim);
    }

    public void bindMessage(ChatMsgModel chatMsgModel, String url, int position, int playPosition, boolean isShowing, boolean isPlaying) {
        if (chatMsgModel == null) {
            return;
        }
        ImageDisplayer.displayImage(url, 120, 120, photo);
        // Null or empty text becomes an empty string, so a recycled row never keeps the previous
        // message.
        messageText.setText(TextUtils.isEmpty(chatMsgModel.getMsg()) ? "" : chatMsgModel.getMsg());
        // Only position 0 uses the 28dp top padding; other rows use 8dp above and below.
        if (position == 0) {
            mainLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else {
            mainLayout.setPadding(leftPadding, bottomPadding, rightPadding, bottomPadding);
        }
        AnimationDrawable animator = (AnimationDrawable) playIcon.getDrawable();
        if (ChatUtil.isShowRePlay(chatMsgModel)) {
            playLayout.setVisibility(View.VISIBLE);
            // The pause icon and running animation go only to the row at playPosition when
            // isPlaying is false. For example, with playPosition 3 and isPlaying false, row 3
            // animates and every other replay row shows the play icon with its animation stopped.
            if (position == playPosition && !isPlaying) {
                playStateView.setImageResource(R.drawable.aichat_replay_pause);
                if (animator != null && !animator.isRunning()) {
                    animator.start();
                }
            } else {
                playStateView.setImageResource(R.drawable.aichat_replay_play);
                if (animator != null) {
                    animator.stop();
                }
            }
            // Rebuilt on every bind, capturing this bind's message and isShowing value.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMessageSelected(chatMsgModel, isShowing);
                    }
                }
            });
        } else {
            // Rows without replay hide the control and stop any animation left from an earlier
            // bind of this recycled holder. They also drop the row click listener so taps do
            // nothing.
            playLayout.setVisibility(View.GONE);
            if (animator != null) {
                animator.stop();
            }
            itemView.setOnClickListener(null);
        }
    }
}
