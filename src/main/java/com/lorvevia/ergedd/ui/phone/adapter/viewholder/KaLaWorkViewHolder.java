/*
 * Binds one work tile from a KaLaWorkModel: a cover, a title, an optional like count, a hot-work
 * flag and a status text. Clicks are forwarded to the KaLaWorkAdapter listener. initView caches
 * seven views, and bindWork sets the visibility of each optional view on every call, so recycled
 * holders carry over no state.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaWorkAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.KalaUtil;

public class KaLaWorkViewHolder extends BaseViewHolder {

    public View itemLayout;
    public ImageView coverImage;
    public TextView titleText;
    public View decLayout;
    public TextView decText;
    public ImageView kingFlag;
    public TextView statusText;

    public KaLaWorkAdapter.OnItemClickListener listener;

    public KaLaWorkViewHolder(Context context, int itemViewType, ViewGroup parent, KaLaWorkAdapter.OnItemClickListener listener) {
        super(context, itemViewType, parent);
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        itemLayout = view.findViewById(R.id.kalawork_item_lay);
        coverImage = view.findViewById(R.id.kalawork_item_img);
        titleText = view.findViewById(R.id.kalawork_item_title);
        decLayout = view.findViewById(R.id.kalawork_item_dec_lay);
        decText = view.findViewById(R.id.kalawork_item_dec);
        kingFlag = view.findViewById(R.id.kalawork_item_king);
        statusText = view.findViewById(R.id.kalawork_item_status);
    }

    /**
     * A null model returns before any view or the click handler changes.
     */
    public void bindWork(final KaLaWorkModel model, int pos) {
        if (model == null) {
            return;
        }

        ImageDisplayer.displayImage(model.cover, coverImage);
        titleText.setText(model.title);
        // A zero or negative like_total hides the label layout; a positive one is formatted by
        // KalaUtil.getNumStr and placed after the likes prefix.
        if (model.like_total <= 0) {
            decLayout.setVisibility(View.GONE);
        } else {
            decLayout.setVisibility(View.VISIBLE);
            decText.setText(String.format("获赞%s", KalaUtil.getNumStr(model.like_total)));
        }
        // Follows is_hot_work() on every bind; the flag is GONE when false, so it takes no space.
        kingFlag.setVisibility(model.is_hot_work() ? View.VISIBLE : View.GONE);
        // KalaUtil.getWorkStatus derives the text from the whole model. A null or empty result
        // hides the status view; otherwise the view is shown with that text.
        String statusStr = KalaUtil.getWorkStatus(model);
        if (TextUtils.isEmpty(statusStr)) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(statusStr);
        }

        // Re-set on each bind to capture the current model; nothing is sent when listener is null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableFor200m(view);
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });

    }

}
