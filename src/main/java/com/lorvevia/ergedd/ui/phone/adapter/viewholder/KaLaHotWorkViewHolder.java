/*
 * Shows one recommended KaLa work: cover, title and like count, with taps forwarded to a
 * KaLaHotWorkAdapter listener. initView caches the views, and bind fills them from a KaLaActModel
 * and attaches a click handler bound to that model.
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
import com.lorvevia.ergedd.ui.phone.adapter.KaLaHotWorkAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.KalaUtil;

public class KaLaHotWorkViewHolder extends BaseViewHolder{


    public ImageView coverImage;
    public TextView titleView;
    public TextView likeCountView;
    public View decLayout;
    public KaLaHotWorkAdapter.OnItemClickListener listener;

    public KaLaHotWorkViewHolder(Context context, int item_res_id, ViewGroup parent,
                           KaLaHotWorkAdapter.OnItemClickListener listener){
        super(context,item_res_id,parent);
        this.listener = listener;
    }

    @Override
    public void initView(View itemView) {

        coverImage = itemView.findViewById(R.id.kala_rec_work_item_img);
        titleView = itemView.findViewById(R.id.kala_rec_work_item_name);
        decLayout = itemView.findViewById(R.id.kala_rec_work_item_dec_lay);
        likeCountView = itemView.findViewById(R.id.kala_rec_work_item_dec);
    }

    public void bind(KaLaActModel model, int position) {
        // An early return on null keeps the previous content, including the old click handler, on
        // a recycled holder.
        if (model == null) return;

        ImageDisplayer.displayImage(model.cover, coverImage);

        // Null or empty titles are replaced by "" so earlier text does not linger.
        titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);

        // Non-positive like totals hide the whole like row. Any positive total shows it.
        if (model.like_total <= 0) {
            decLayout.setVisibility(View.GONE);
        } else {
            decLayout.setVisibility(View.VISIBLE);
            // KalaUtil.getNumStr formats the total, which follows a prefix meaning "liked".
            likeCountView.setText(String.format("获赞%s", KalaUtil.getNumStr(model.like_total)));
        }

        // The handler is replaced each bind and calls Utility.disableFor200m before notifying a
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
