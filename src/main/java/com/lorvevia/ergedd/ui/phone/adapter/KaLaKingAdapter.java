/*
 * Shows one KaLaKingViewHolder row per KaLaRankModel, with a single view type and no footer,
 * binding each rank together with its position. setData replaces the list and addData appends to
 * it, and each is followed by a full refresh.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaRankModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaKingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KaLaKingAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<KaLaRankModel> items = new ArrayList<>();

    public KaLaKingAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<KaLaRankModel> data){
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
        // The cast holds because onCreateViewHolder builds only this holder type.
        KaLaKingViewHolder kingViewHolder = (KaLaKingViewHolder) holder;
        // The position passed is the zero-based index into items, since there is no header or
        // footer offset.
        kingViewHolder.bindRank(items.get(position),position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KaLaKingViewHolder(context, R.layout.kala_king_item_layout,parent);
    }

    /**
     * A null list clears the adapter instead of keeping the old rows.
     */
    public void setData(List<KaLaRankModel> data){
        items.clear();
        if(data != null){
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
