/*
 * Offers a fixed list of nine timer options and reports the one tapped. The constructor builds the
 * options in display order. A tap on an option whose isCustom() is false records it with
 * PresetTimeUtil as the selected preset. Every tap is then passed to TimeSetListener, and all rows
 * are redrawn.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.TimeSetModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SettingTimeViewHolder;
import com.lorvevia.ergedd.util.PresetTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingTimeAdapter extends RecyclerView.Adapter<SettingTimeViewHolder> {

    public Context context;
    public TimeSetListener listener;

    public SettingTimeAdapter(Context context, TimeSetListener listener) {
        this.context = context;
        this.listener = listener;

        models.add(new TimeSetModel(34, 0L, "播完当前"));
        models.add(new TimeSetModel(35, 15 * 60 * 1000L, "15分钟"));
        models.add(new TimeSetModel(34, 2L, "播完3集后"));
        models.add(new TimeSetModel(35, 30 * 60 * 1000L, "30分钟"));
        models.add(new TimeSetModel(34, 4L, "播完5集后"));
        models.add(new TimeSetModel(35, 45 * 60 * 1000L, "45分钟"));
        models.add(new TimeSetModel(34, 9L, "播完10集后"));
        // This is the only entry built with the extra boolean argument.
        models.add(new TimeSetModel(35, 0L, "自定义", true));
        models.add(new TimeSetModel(33, 0L, "不开启"));
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * constructor fills it.
     */
    public List<TimeSetModel> models = new ArrayList<>();

    @NonNull
    @Override
    public SettingTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_countdown, parent, false);
        return new SettingTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingTimeViewHolder holder, int position) {
        TimeSetModel model = models.get(position);
        if (model == null) {
            return;
        }
        holder.bind(model);

        // The lambda captures this bind's model, so the tap reports the option shown at bind time.
        holder.itemView.setOnClickListener(v -> onModelClick(model, v));
    }

    private void onModelClick(TimeSetModel model, View v) {
        // Options whose isCustom() is true are not stored as the preset; only the listener hears
        // about them.
        if (!model.isCustom()) {
            PresetTimeUtil.getInstance().setSelectPreSetModel(model);
        }

        if (listener != null) {
            listener.onTimeSet(model);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    public interface TimeSetListener {
        void onTimeSet(TimeSetModel model);
    }
}
