/*
 * Binds one preset time choice: shows its title and marks it as selected when it equals the
 * current selection held by the PresetTimeUtil singleton.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.TimeSetModel;
import com.lorvevia.ergedd.util.PresetTimeUtil;

/**
 * 预设时间选择View
 */
public class SettingTimeViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView selectFlagView;

    public SettingTimeViewHolder(@NonNull View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.item_countdown_name_tv);
        selectFlagView = itemView.findViewById(R.id.select_flag_iv);
    }

    public void bind(TimeSetModel model) {
        nameView.setText(model.getTitle());

        TimeSetModel selectModel = PresetTimeUtil.getInstance().getSelectPreSetModel();

        // The selection is read again on every bind, so rebinding the list moves the mark. The
        // comparison uses TimeSetModel.equals, so a null current selection gives false.
        boolean selected = model.equals(selectModel);

        selectFlagView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        nameView.setSelected(selected);

    }
}
