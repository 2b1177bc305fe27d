/*
 * Binds one audio playlist recommendation card, showing a cover, a name and five corner tag
 * images, and opens the playlist screen on tap. The adapter passes the item's 1-based rank among
 * audio items; bindData keeps it and the playlist, and onClick builds an AudioPathModel with l2
 * "babyai" and p1 set to that rank before starting AudioPlayListActivity.
 */
package com.lorvevia.ergedd.view.search.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.search.SearchRecommendModel;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;

public class HomeRecommendListenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    private final TextView tvDes;
    private final ImageView ivImage;
    public ImageView mLeftTopIv;
    public ImageView mRightIvRight;
    public ImageView mRightIvLeft;
    public ImageView mLeftBottomIv;
    public ImageView mRightBottomIv;
    private AudioPlaylistModel audioInfo;
    private Context context;
    /**
     * 1-based rank among audio items, sent as p1 when the card is tapped.
     */
    private int realIndex;

    public HomeRecommendListenHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivImage = itemView.findViewById(R.id.iv_image);
        tvDes = itemView.findViewById(R.id.tv_des);

        mLeftTopIv = itemView.findViewById(R.id.left_top_iv);
        mRightIvRight = itemView.findViewById(R.id.right_top_iv_right);
        mRightIvLeft = itemView.findViewById(R.id.right_top_iv_left);
        mLeftBottomIv = itemView.findViewById(R.id.left_bottom_iv);
        mRightBottomIv = itemView.findViewById(R.id.right_bottom_iv);
        itemView.setOnClickListener(this);
    }

    public void bindData(SearchRecommendModel data, int realIndex) {
        AudioPlaylistModel bean = data.audioInfo;
        // Stored before the null check; when the item has no audio info the rest of the card,
        // including the stored playlist, keeps its previous values.
        this.realIndex = realIndex;
        if (bean == null) {
            return;
        }
        this.audioInfo = bean;
        // Prefers the new image URL and falls back to getImage when it is empty or null; either
        // loads at 109dp square.
        if (TextUtils.isEmpty(bean.getNewImageUrl())) {
            ImageDisplayer.displayImage(bean.getImage(), Utility.dp2px(109), Utility.dp2px(109), ivImage);
        } else {
            ImageDisplayer.displayImage(bean.getNewImageUrl(), Utility.dp2px(109), Utility.dp2px(109), ivImage);
        }
        // Fills the five corner tag views from the square image's corner data.
        TagUtil.setTag(mLeftTopIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, mRightBottomIv, bean.getSquare_image_url_corner());
        tvDes.setText(bean.getName());
    }

    @Override
    public void onClick(View v) {
        // A tap before any bind with audio info opens nothing.
        if (audioInfo != null) {
            AudioPathModel audioPathModel = new AudioPathModel();
            audioPathModel.l2 = "babyai";
            audioPathModel.p1 = String.valueOf(realIndex);
            AudioPlayListActivity.startWithPlaylist(context, audioInfo, audioPathModel);
        }

    }
}
