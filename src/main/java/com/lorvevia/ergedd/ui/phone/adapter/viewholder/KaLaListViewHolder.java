/*
 * Binds one song list row from a KaLaModel: a cover image, a title, an optional sung-count label,
 * and a click that hands the model to the KaLaOKAdapter listener given at construction. initView
 * caches the child views that bindList later fills.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaOKAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.KalaUtil;

public class KaLaListViewHolder extends BaseViewHolder {

    public ImageView coverImage;
    public TextView titleText;
    public View decLayout;
    public TextView decText;
    public KaLaOKAdapter.OnItemClickListener listener;

    public KaLaListViewHolder(Context context, int itemViewType, ViewGroup parent,KaLaOKAdapter.OnItemClickListener listener) {
        super(context, itemViewType, parent);
        this.listener=listener;
    }

    @Override
    public void initView(View view) {
        coverImage = view.findViewById(R.id.kala_item_img);
        titleText = view.findViewById(R.id.kala_item_name);
        decLayout = view.findViewById(R.id.kala_item_dec_lay);
        decText = view.findViewById(R.id.kala_item_dec);
    }

    /**
     * A null model returns early, without changing the views or the click handler.
     */
    public void bindList(final KaLaModel model, int pos) {
        if (model == null) {
            return;
        }
        ImageDisplayer.displayImage(model.getCover(), coverImage);
        // A null or empty title is shown as empty text.
        titleText.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());

        // A zero or negative sing total hides the label. A positive total is formatted by
        // KalaUtil.getNumStr and placed before the suffix saying how many people have sung it.
        if (model.getSing_total() <= 0) {
            decLayout.setVisibility(View.GONE);
        } else {
            decLayout.setVisibility(View.VISIBLE);
            decText.setText(String.format("%s人唱过", KalaUtil.getNumStr(model.getSing_total())));
        }

        // The handler is replaced on every bind, so it captures the current row's model, and a
        // recycled holder reports the item it now shows. With a null listener, a click only makes
        // the disableFor200m call.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableFor200m(view);
                if(listener != null) {
                    listener.onItemClick(model);
                }
            }
        });

    }



}
