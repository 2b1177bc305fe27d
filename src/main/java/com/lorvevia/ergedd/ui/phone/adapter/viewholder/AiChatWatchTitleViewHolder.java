/*
 * Fills a category header row from a ChatWatchCateModel, showing its icon center-cropped and its
 * name, and sends a tap on the menu area to the panel listener. initView must have found the three
 * views before bind uses them.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchCateModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatWatchAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class AiChatWatchTitleViewHolder extends BaseViewHolder {

    public ImageView iconImage;
    public TextView titleText;
    public LinearLayout menuLayout;

    public AiChatWatchAdapter.WatchPanelListener clickListener;

    public AiChatWatchTitleViewHolder(Context context, @LayoutRes int resource, ViewGroup parent, AiChatWatchAdapter.WatchPanelListener listener) {
        super(context, resource, parent);
        this.clickListener = listener;
    }

    /**
     * A null model leaves the row unchanged; a null or empty category name shows as empty text.
     */
    public void bind(final ChatWatchCateModel model) {
        if (model == null) {
            return;
        }
        ImageDisplayer.displayImage(model.category_icon, iconImage, ImageView.ScaleType.CENTER_CROP);
        titleText.setText(TextUtils.isEmpty(model.category_name) ? "" : model.category_name);
        // Only the menu area is clickable here, not the whole row. The handler is replaced on
        // every bind so it reports the current model, and it does nothing when no listener was
        // given.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCateClick(model);
                }
            }
        });
    }

    @Override
    public void initView(View itemView) {
        iconImage = itemView.findViewById(R.id.aichatwatch_item_title_icon);
        titleText = itemView.findViewById(R.id.aichatwatch_item_title_txt);
        menuLayout = itemView.findViewById(R.id.aichatwatch_item_title_menu);
    }
}
