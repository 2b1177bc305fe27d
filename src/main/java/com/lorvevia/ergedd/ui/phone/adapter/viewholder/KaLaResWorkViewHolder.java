/*
 * Binds one award-ranked work row from a KaLaAwardRankModel: the reel cover and title plus the
 * author name. Clicks are forwarded to the KaLaResWorkAdapter listener. Unlike the singer holder,
 * it reads the reel_ fields of the same model type.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaAwardRankModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaResWorkAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.Utility;

public class KaLaResWorkViewHolder extends BaseViewHolder {

    public ImageView coverImage;
    public TextView titleText;
    public TextView userText;

    public KaLaResWorkAdapter.OnItemClickListener listener;


    public KaLaResWorkViewHolder(Context context, int itemViewType, ViewGroup parent, KaLaResWorkAdapter.OnItemClickListener listener) {
        super(context, itemViewType, parent);
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        coverImage = view.findViewById(R.id.kala_res_work_item_img);
        titleText = view.findViewById(R.id.kala_res_work_item_name);
        userText = view.findViewById(R.id.kala_res_work_item_user);
    }

    /**
     * A null model returns early. Each text field falls back to empty text when its source is null
     * or empty.
     */
    public void bindResWork(final KaLaAwardRankModel model, int pos) {
        if (model == null) {
            return;
        }
        ImageDisplayer.displayImage(model.reel_cover, coverImage);
        titleText.setText(TextUtils.isEmpty(model.reel_title) ? "" : model.reel_title);

        // The author name goes through StringUtils.hidePhoneNumber before display, as in the other
        // ranking holders.
        userText.setText(TextUtils.isEmpty(model.user_name) ? "" : StringUtils.hidePhoneNumber(model.user_name));

        // Assigned on each bind with a non-null model, so the callback carries the model from that
        // bind; a null listener skips the callback.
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
