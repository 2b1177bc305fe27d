/*
 * Shows one video tile in a watch list: the cover, name and corner badge of a ChatWatchModel, side
 * insets picked by position, and a tap reported to the list's listener. initView finds the views
 * and turns the 4, 12 and 16 dp insets into pixels, so it must have run before bind, which uses
 * all of those fields.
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
import com.lorvevia.ergedd.ui.phone.adapter.AiChatWatchListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;

public class AiChatWatchListVideoViewHolder extends BaseViewHolder {

    public View itemLayout;
    public RoundedImageView coverImage;
    public TextView nameText;
    public ImageView cornerImage;

    /**
     * May be null; taps are then ignored.
     */
    public AiChatWatchListAdapter.WatchListListener clickListener;

    public int paddingSmall;
    public int paddingVertical;
    public int paddingLarge;

    public AiChatWatchListVideoViewHolder(Context context, @LayoutRes int resource, ViewGroup parent, AiChatWatchListAdapter.WatchListListener listener) {
        super(context, resource, parent);
        this.clickListener = listener;
    }

    /**
     * A null model returns before any view changes. Padding example: position 0 gets 16dp left,
     * 4dp right and 12dp top and bottom; position 1 mirrors it to 4dp left and 16dp right. From
     * position 2 on, even positions get 16dp left and odd ones 16dp right, with no top padding, so
     * only the first two tiles get space above them.
     */
    public void bind(final ChatWatchModel model, int position) {
        if (model == null) {
            return;
        }
        if (position == 0) {
            itemLayout.setPadding(paddingLarge, paddingVertical, paddingSmall, paddingVertical);
        } else if (position == 1) {
            itemLayout.setPadding(paddingSmall, paddingVertical, paddingLarge, paddingVertical);
        } else if (position % 2 == 0) {
            itemLayout.setPadding(paddingLarge, 0, paddingSmall, paddingVertical);
        } else {
            itemLayout.setPadding(paddingSmall, 0, paddingLarge, paddingVertical);
        }
        loadCover(model.getCover(), coverImage);
        nameText.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
        TagUtil.setTag(null, cornerImage, null, null, null, model.getCorner());

        // A new handler is set on each bind so that a tap reports the model this holder shows now,
        // not one from an earlier bind.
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
     * Skips the load when the view's tag already equals this URL, so rebinding the same cover does
     * not fetch it again. The tag is set before loading so that the next bind can compare against
     * it.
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
