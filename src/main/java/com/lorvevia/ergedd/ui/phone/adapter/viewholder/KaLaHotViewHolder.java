/*
 * Shows one popular KaLa activity: cover, title and a sing count, with taps forwarded to a
 * KaLaHotAdapter listener. initView caches the views, and bind fills them from a KaLaActModel and
 * installs a click handler capturing that model.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaActModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaHotAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.KalaUtil;

public class KaLaHotViewHolder extends BaseViewHolder{


    public ImageView coverImage;
    public TextView titleView;
    public TextView singCountView;
    public View decLayout;
    public KaLaHotAdapter.OnItemClickListener listener;

    public KaLaHotViewHolder(Context context, int item_res_id, ViewGroup parent,
                        KaLaHotAdapter.OnItemClickListener listener){
        super(context,item_res_id,parent);
        this.listener = listener;
    }

    @Override
    public void initView(View itemView) {

        coverImage = itemView.findViewById(R.id.kala_item_img);
        titleView = itemView.findViewById(R.id.kala_item_name);
        decLayout = itemView.findViewById(R.id.kala_item_dec_lay);
        singCountView = itemView.findViewById(R.id.kala_item_dec);
    }

    public void bind(KaLaActModel model, int position) {
        // A null model returns early, so a recycled holder keeps its previous content and click
        // target.
        if (model == null) return;

        ImageDisplayer.displayImage(model.cover, coverImage);

        // Null or empty titles are shown as "" so stale text is cleared.
        titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);

        // Zero or negative sing totals hide the whole count row instead of showing a zero.
        if (model.sing_total <= 0) {
            decLayout.setVisibility(View.GONE);
        } else {
            decLayout.setVisibility(View.VISIBLE);
            // The count is formatted by KalaUtil.getNumStr and placed before the text meaning
            // "people have sung it".
            singCountView.setText(String.format("%s人唱过", KalaUtil.getNumStr(model.sing_total)));
        }

        // The handler is replaced on each bind and calls Utility.disableFor200m before notifying a
        // non-null listener with the bound model.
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
