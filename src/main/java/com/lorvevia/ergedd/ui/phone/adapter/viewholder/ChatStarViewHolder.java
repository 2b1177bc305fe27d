/*
 * Binds a chat character entry (image and name) and forwards taps to a ChatStarAdapter listener.
 * Views come from initView, which the BaseViewHolder constructor path is expected to use. bind
 * then fills them and installs a click handler that captures the bound model.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.ChatStarAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class ChatStarViewHolder extends BaseViewHolder{


    public ImageView image;
    public TextView nameView;
    public View layout;
    public ChatStarAdapter.ChatStarClickListener listener;

    public ChatStarViewHolder(Context context, int item_res_id, ViewGroup parent,
                              ChatStarAdapter.ChatStarClickListener listener){
        super(context,item_res_id,parent);
        // The listener is kept on the holder and read at click time, so a null listener just makes
        // taps do nothing.
        this.listener = listener;
    }

    @Override
    public void initView(View itemView) {

        layout = itemView.findViewById(R.id.chatcar_item_lay);
        image = itemView.findViewById(R.id.chatcar_item_img);
        nameView = itemView.findViewById(R.id.chatcar_name);

    }

    public void bind(ChatCartoonsModel model) {
        // A null model leaves the previous image, name and click handler in place on a recycled
        // holder.
        if (model == null) return;

        ImageDisplayer.displayImage(model.image, image);

        // Empty or null names become "", which clears text left over from an earlier bind.
        nameView.setText(TextUtils.isEmpty(model.name) ? "" : model.name);

        // A new handler replaces the old one on every bind, so a tap always reports the most
        // recently bound model.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utility.disableFor200m is applied to the tapped view before the listener runs,
                // which limits repeated fast taps.
                Utility.disableFor200m(view);
                if (listener != null) {
                    listener.onStarClick(model);
                }
            }
        });
    }
}
