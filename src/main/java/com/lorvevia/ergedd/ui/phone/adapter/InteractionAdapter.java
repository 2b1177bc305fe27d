/*
 * Shows each InteractionInfo as a single image whose background is the item's resource id. A tap
 * on a row is forwarded to the adapter's item click listener together with the bound item and the
 * tapped view.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.InteractionInfo;

public class InteractionAdapter extends BaseAdapter<InteractionInfo,InteractionAdapter.InteractionViewHolder> {

    @Override
    public void bindHolder(InteractionInfo item, @NonNull InteractionViewHolder holder, int position) {
        holder.bindInfo(item);
    }

    @Override
    public InteractionViewHolder createHolder(ViewGroup parent, int viewType) {
        return new InteractionViewHolder(mContext,R.layout.interaction_item_view,parent);
    }

    protected InteractionAdapter() {
        super(null);
    }

    /**
     * This holder is an inner, non-static class so that onClick can reach the outer adapter's
     * itemClickListener.
     */
    public class InteractionViewHolder extends BaseViewHolder implements View.OnClickListener{
        public ImageView itemImage;
        public InteractionViewHolder(Context context, int layoutResource, ViewGroup parent) {
            super(context, layoutResource, parent);
        }

        public void bindInfo(InteractionInfo info){
            // A null item returns early and leaves the previous binding's info and image in place
            // on a reused holder.
            if(info == null){
                return;
            }
            // The item is kept so onClick can hand the same object to the listener.
            this.info = info;
            itemImage.setBackgroundResource(info.getItemResource());
        }

        @Override
        public void initView(View view) {
            itemImage = view.findViewById(R.id.item_img);
            view.setOnClickListener(this);
        }

        public InteractionInfo info;
        @Override
        public void onClick(View view) {
            // The tap is dropped when no listener is set or the holder has never been bound to an
            // item.
            if(itemClickListener != null && info!=null){
                itemClickListener.onItemClick(info,view);
            }
        }
    }
}
