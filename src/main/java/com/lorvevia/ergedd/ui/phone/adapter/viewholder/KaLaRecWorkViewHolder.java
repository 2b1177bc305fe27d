/*
 * Binds one recommended-work tile from a KaLaModel: a cover, a title, an optional like-count
 * label, and a click forwarded to the KaLaRecWorkAdapter listener. initView caches the four child
 * views that bindRecWork fills.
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
import com.lorvevia.ergedd.ui.phone.adapter.KaLaRecWorkAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.KalaUtil;

public class KaLaRecWorkViewHolder extends BaseViewHolder {

    public ImageView coverImage;
    public TextView titleText;
    public View decLayout;
    public TextView decText;

    public KaLaRecWorkAdapter.OnItemClickListener listener;


    public KaLaRecWorkViewHolder(Context context, int itemViewType, ViewGroup parent, KaLaRecWorkAdapter.OnItemClickListener listener) {
        super(context, itemViewType, parent);
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        coverImage = view.findViewById(R.id.kala_rec_work_item_img);
        titleText = view.findViewById(R.id.kala_rec_work_item_name);
        decLayout = view.findViewById(R.id.kala_rec_work_item_dec_lay);
        decText = view.findViewById(R.id.kala_rec_work_item_dec);
    }

    /**
     * A null model returns before any view changes, so the holder keeps whatever it showed before.
     */
    public void bindRecWork(final KaLaModel model, int pos) {
        if (model == null) {
            return;
        }
        ImageDisplayer.displayImage(model.getCover(), coverImage);
        // Null or empty titles become empty text.
        titleText.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());

        // Reads like_total rather than a sing count. A zero or negative value hides the label
        // layout; a positive value is passed through KalaUtil.getNumStr and appended to the likes
        // prefix.
        if (model.getLike_total() <= 0) {
            decLayout.setVisibility(View.GONE);
        } else {
            decLayout.setVisibility(View.VISIBLE);
            decText.setText(String.format("获赞%s", KalaUtil.getNumStr(model.getLike_total())));
        }

        // Re-registered on each bind so the click reports this row's current model. When listener
        // is null, the click only calls disableFor200m.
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
