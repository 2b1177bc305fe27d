/*
 * Holds the picture, the selected-state image and the name text of one character choice; it only
 * looks the views up, and whatever binds the row sets their content and visibility.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;

public class AiNewSelectCharacterViewHolder extends BaseViewHolder {

    public ImageView image;
    public ImageView selectedImage;
    public TextView nameText;

    public AiNewSelectCharacterViewHolder(@NonNull Context context, @LayoutRes int resource, ViewGroup parent) {
        super(context, resource, parent);
    }

    /**
     * Runs the lookups against the inflated row; an id not found in it leaves its field null.
     */
    @Override
    public void initView(View itemView) {
        image = itemView.findViewById(R.id.iv_ai_new_select_img);
        selectedImage = itemView.findViewById(R.id.iv_ai_new_select_selected);
        nameText = itemView.findViewById(R.id.tv_ai_new_select_name);
    }
}
