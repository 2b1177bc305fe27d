/*
 * Feeds a RecyclerView from a list of award-rank entries, with one row per entry and a single view
 * type. addData appends to the list and setData replaces it, and each one then redraws every row.
 * Every row's view holder receives the click listener given at construction.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaAwardRankModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaResWorkViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KaLaResWorkAdapter extends RecyclerView.Adapter {
    public Context context;

    public OnItemClickListener listener;

    /**
     * This is the adapter's own backing list. Callers' entries are copied in with addAll, so the
     * caller's list object is never kept.
     */
    public List<KaLaAwardRankModel> workList = new ArrayList<>();;

    public KaLaResWorkAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list adds nothing, but the whole list is still redrawn.
     */
    public void addData(List<KaLaAwardRankModel> list) {
        if(list != null){
            workList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<KaLaAwardRankModel> list) {
        workList.clear();
        if(list != null){
            workList.addAll(list);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return workList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((KaLaResWorkViewHolder) holder).bindResWork(workList.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder class whatever viewType is, so the cast in
        // onBindViewHolder always matches.
        return new KaLaResWorkViewHolder(context, R.layout.kala_res_work_item_layout, parent, listener);
    }

    public interface OnItemClickListener {
        void onItemClick(KaLaAwardRankModel kaLaWorkModel);
    }
}
