/*
 * Holds the icon and name views of one riddle category row, found by id in initView; it sets no
 * content itself, so the code that owns it fills them in.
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

public class AiRiddleCategoryViewHolder extends BaseViewHolder {

    public ImageView iconImage;
    public TextView nameText;

    public AiRiddleCategoryViewHolder(@NonNull Context context, @LayoutRes int resource, ViewGroup parent) {
        super(context, resource, parent);
    }

    /**
     * Both fields stay null until this runs.
     */
    @Override
    public void initView(View itemView) {
        iconImage = itemView.findViewById(R.id.iv_riddle_category_item);
        nameText = itemView.findViewById(R.id.tv_riddle_category);
    }
}
