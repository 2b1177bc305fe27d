/*
 * Binds a text chat row with the current user's avatar on the right, using the same position
 * padding and replay handling as the left-side text holder. bindMessage picks the avatar from
 * User.getCurrent(), fills in the text and sets padding by position. When ChatUtil.isShowRePlay
 * accepts the message, it shows the replay area, drives its frame animation and sends row taps to
 * the listener's onMessageRetry with the isError flag. The animated drawable is set once in
 * initView and reused on every bind.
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
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.view.chat.ChatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 聊天头像在右侧，文字holder
 */
public class AiChatRightViewHolder extends BaseViewHolder {
    public ConstraintLayout mainLayout;
    public CircleImageView avatar;
    public TextView messageText;
    public View playLayout;//重播
    public ImageView playStateView;
    public ImageView playIcon;
    public AiChatAdapter.ChatActionListener listener;
    //间距，单位px
    public int bottomPadding;
    public int rightPadding;
    public int topPadding;
    public int leftPadding;

    public AiChatRightViewHolder(Context context, int layoutId, ViewGroup viewGroup, AiChatAdapter.ChatActionListener listener) {
        super(context, layoutId, viewGroup);
        this.listener = listener;
        //右12，上28，下8，左56
        bottomPadding = ScreenUtils.dp2px(8.0f);
        rightPadding = ScreenUtils.dp2px(12.0f);
        topPadding = ScreenUtils.dp2px(28.0f);
        leftPadding = ScreenUtils.dp2px(56.0f);
    }

    @Override
    public void initView(View convertView) {
        mainLayout = convertView.findViewById(R.id.aichatright_main_lay);
        avatar = convertView.findViewById(R.id.aichatright_photo);
        messageText = convertView.findViewById(R.id.aichatright_msg);
        //重播
        playLayout = convertView.findViewById(R.id.aichatright_play_lay);
        playStateView = convertView.findViewById(R.id.aichatright_play_state);
        playIcon = convertView.findViewById(R.id.aichatright_play);
        // bindMessage casts playIcon's drawable to AnimationDrawable, so this resource must stay
        // an animation drawable.
        playIcon.setImageResource(R.drawable.aichat_replay_anim);
    }

    public void bindMessage(ChatMsgModel chatMsgModel, int position, int playPosition, boolean isError, boolean isPlaying) {
        if (chatMsgModel == null) {
            return;
        }
        //绑定　用户头像
        User user = User.getCurrent();
        // A current user with a non-empty uid gets their avatar loaded, with btn_head_deafault
        // passed as the default image. No user, or an empty uid, shows icon_default_photo instead.
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            ImageDisplayer.displayImage(user.getNewAvatar(), avatar, R.drawable.btn_head_deafault);
        } else {
            avatar.setImageResource(R.drawable.icon_default_photo);
        }
        // Null or empty text becomes an empty string, so a recycled row never keeps the previous
        // message.
        messageText.setText(TextUtils.isEmpty(chatMsgModel.getMsg()) ? "" : chatMsgModel.getMsg());
        // Only position 0 uses the 28dp top padding; later rows get 8dp above and below.
        if (position == 0) {
            mainLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else {
            mainLayout.setPadding(leftPadding, bottomPadding, rightPadding, bottomPadding);
        }
        AnimationDrawable animator = (AnimationDrawable) playIcon.getDrawable();
        if (ChatUtil.isShowRePlay(chatMsgModel)) {
            playLayout.setVisibility(View.VISIBLE);
            // The pause icon and running animation go only to the row at playPosition while
            // isPlaying is false; every other replay row shows the play icon with its animation
            // stopped.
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
            // Rebuilt on every bind, passing this bind's message and isError value to
            // onMessageRetry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMessageRetry(chatMsgModel, isError);
                    }
                }
            });
        } else {
            // Without replay the control is hidden, any leftover animation from a previous bind is
            // stopped, and row taps are ignored.
            playLayout.setVisibility(View.GONE);
            if (animator != null) {
                animator.stop();
            }
            itemView.setOnClickListener(null);
        }
    }
}
