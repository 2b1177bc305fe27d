/*
 * Shows one KaLaResSingerViewHolder row per KaLaAwardRankModel, with a single view type and no
 * footer. Unlike the other lists here, each row is bound without its position. setData replaces
 * the list and addData appends to it, each with a full refresh.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaAwardRankModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaResSingerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KaLaResSingerAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<KaLaAwardRankModel> items = new ArrayList<>();

    public KaLaResSingerAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<KaLaAwardRankModel> data){
        if(data != null){
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        KaLaResSingerViewHolder singerViewHolder = (KaLaResSingerViewHolder) holder;
        singerViewHolder.bindSinger(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KaLaResSingerViewHolder(context, R.layout.kala_res_singer_item_layout,parent);
    }

    /**
     * A null list clears the adapter rather than keeping the previous rows.
     */
    public void setData(List<KaLaAwardRankModel> data){
        items.clear();
        if(data != null){
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
