/*
 * Holds the header background image view of a watch-video recommendation item, looked up by id in
 * initView and exposed as a public field.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchRecommendModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

/**
 * 看视频的推荐内容
 */
public class AiChatWatchHeaderViewHolder extends BaseViewHolder {

    public ImageView headerImage;

    public AiChatWatchHeaderViewHolder(Context context, int layoutId, ViewGroup viewGroup) {
        super(context, layoutId, viewGroup);
    }

    @Override
    public void initView(View convertView) {
        headerImage = convertView.findViewById(R.id.aichatwatch_item_header_bg_img);
    }

    public void bindRecommend(ChatWatchRecommendModel recommendModel) {
    }

}
