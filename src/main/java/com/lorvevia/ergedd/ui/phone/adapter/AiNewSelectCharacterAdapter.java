/*
 * Lists selectable characters from the base adapter's mDataList, one row each, showing picture,
 * name and a check mark when the model's selected flag equals "1". getItemCount is not overridden,
 * so the row count comes from the base class. Taps go to the base adapter's mOnClickListener with
 * the row position.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiNewSelectCharacterViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;

public class AiNewSelectCharacterAdapter extends BaseRecyclerAdapter<ChatCartoonsModel> {
    public AiNewSelectCharacterAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AiNewSelectCharacterViewHolder) {
            ImageDisplayer.displayImage(mDataList.get(position).image,
                    ((AiNewSelectCharacterViewHolder) holder).image);
            ((AiNewSelectCharacterViewHolder) holder).nameText.setText(mDataList.get(position).name);
            // Null or any value other than "1" hides the mark. Rows are recycled, so both branches
            // are needed to reset a reused view.
            if (mDataList.get(position).getSelected() != null && mDataList.get(position).getSelected().equals("1")) {
                ((AiNewSelectCharacterViewHolder) holder).selectedImage.setVisibility(View.VISIBLE);
            } else {
                ((AiNewSelectCharacterViewHolder) holder).selectedImage.setVisibility(View.GONE);
            }
            // A new listener is set on every bind and replaces one left on a recycled row. The
            // click then reports the position this row was last bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(position, view);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiNewSelectCharacterViewHolder(mActivity,
                R.layout.layout_ai_new_select_character, parent);
    }
}
