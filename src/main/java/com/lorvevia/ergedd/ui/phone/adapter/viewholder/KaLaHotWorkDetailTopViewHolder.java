/*
 * Shows the header of a hot-work detail page: a cover image and a sing button that reports the
 * hot-work model to the adapter's OnDetailClickListener. initView caches both views, and bind
 * fills the cover and wires the button.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaHotWorkModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaHotWorkDetailAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class KaLaHotWorkDetailTopViewHolder extends BaseViewHolder{


    public ImageView coverImage;
    public ImageView singButton;
    public KaLaHotWorkDetailAdapter.OnDetailClickListener listener;

    public KaLaHotWorkDetailTopViewHolder(Context context, int item_res_id, ViewGroup parent,
                               KaLaHotWorkDetailAdapter.OnDetailClickListener listener){
        super(context,item_res_id,parent);
        this.listener = listener;
    }

    @Override
    public void initView(View itemView) {

        coverImage = itemView.findViewById(R.id.itemhotwork_img);
        singButton = itemView.findViewById(R.id.itemhotwork_sing);
    }

    public void bind(KaLaHotWorkModel model) {
        // With a null model, nothing is rebound and any earlier button handler stays.
        if (model== null) return;

        ImageDisplayer.displayImage(model.cover, coverImage);

        // Only the sing button is made clickable, not the whole item. Each tap calls
        // Utility.disableFor200m and then onHeaderClick with the model captured at bind time.
        singButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableFor200m(view);
                if (listener != null) {
                    listener.onHeaderClick(model);
                }
            }
        });
    }
}
