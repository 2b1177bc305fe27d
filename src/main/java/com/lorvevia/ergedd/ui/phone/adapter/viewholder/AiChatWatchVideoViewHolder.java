/*
 * Shows one video tile in the watch panel: cover, name and corner badge from a ChatWatchModel,
 * side insets chosen by position parity, and a tap forwarded to the panel listener. initView
 * resolves the views and converts the 4, 12 and 16 dp insets to pixels; bind relies on those
 * fields, so initView must have run first.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatWatchAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;

public class AiChatWatchVideoViewHolder extends BaseViewHolder {

    public View itemLayout;
    public RoundedImageView coverImage;
    public TextView nameText;
    public ImageView cornerImage;

    public AiChatWatchAdapter.WatchPanelListener clickListener;

    public int paddingSmall;
    public int paddingVertical;
    public int paddingLarge;

    public AiChatWatchVideoViewHolder(Context context, @LayoutRes int resource, ViewGroup parent, AiChatWatchAdapter.WatchPanelListener listener) {
        super(context, resource, parent);
        this.clickListener = listener;
    }

    /**
     * No position gets top padding here. Even positions get 16dp left and 4dp right, odd ones 4dp
     * left and 16dp right, and every tile gets 12dp at the bottom. A null model returns before any
     * view changes.
     */
    public void bind(final ChatWatchModel model, int position) {
        if (model == null) {
            return;
        }
        if (position % 2 == 0) {
            itemLayout.setPadding(paddingLarge, 0, paddingSmall, paddingVertical);
        } else {
            itemLayout.setPadding(paddingSmall, 0, paddingLarge, paddingVertical);
        }
        loadCover(model.getCover(), coverImage);
        nameText.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
        TagUtil.setTag(null, cornerImage, null, null, null, model.getCorner());

        // Replaced on each bind so a tap reports the model shown now; with a null listener the tap
        // is dropped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onVideoClick(model);
                }
            }
        });
    }

    /**
     * A matching tag means this URL was already requested for this view, so the load is skipped.
     * Otherwise the tag is updated first and the image is fetched with sizes of 116 and 65 dp
     * converted to pixels.
     */
    public final void loadCover(String coverUrl, final ImageView coverImage) {
        if (coverImage.getTag() != null && coverImage.getTag().equals(coverUrl)) {
            return;
        }

        coverImage.setTag(coverUrl);
        ImageDisplayer.displayImage(coverUrl, Utility.dp2px(116), Utility.dp2px(65), coverImage);
    }

    @Override
    public void initView(View itemView) {
        itemLayout = itemView.findViewById(R.id.aichatwatch_video_item_lay);
        coverImage = itemView.findViewById(R.id.aichatwatch_video_img);
        nameText = itemView.findViewById(R.id.aichatwatch_video_txt);
        cornerImage = itemView.findViewById(R.id.right_top_iv_right);

        paddingSmall = ScreenUtils.dp2px(4.0F);
        paddingVertical = ScreenUtils.dp2px(12.0F);
        paddingLarge = ScreenUtils.dp2px(16.0F);
    }
}
