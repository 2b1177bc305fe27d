/*
 * Builds a detail page from one KaLaHotWorkModel header and a list of KaLaRankModel ranks. Row 0
 * is the header (type 1) and row 1 is a title (type 2). The remaining rows are rank rows (type 3),
 * or a single empty-state row (type 4) when there are no ranks. Nothing shows until a header is
 * set, and the listener is handed to the header and rank holders so their taps reach onHeaderClick
 * or onRankClick.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaHotWorkModel;
import com.lorvevia.ergedd.data.kala.KaLaRankModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaHotWorkDetailEmptyViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaHotWorkDetailListViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaHotWorkDetailTitleViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaHotWorkDetailTopViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KaLaHotWorkDetailAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Rank rows start at adapter position 2, so position p shows rankList.get(p - 2).
     */
    public List<KaLaRankModel> rankList = new ArrayList<>();
    public KaLaHotWorkModel header;
    public OnDetailClickListener listener;

    public KaLaHotWorkDetailAdapter(Context context, OnDetailClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getRankCount(){
        return rankList.size();
    }
    /**
     * This replaces the header and the ranks in one refresh; a null header empties the whole list.
     */
    public void setData(KaLaHotWorkModel header, List<KaLaRankModel> data){
        this.header = header;
        rankList.clear();
        if(data != null){
            rankList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * This appends ranks and keeps the current header, so the first two rows are unchanged.
     */
    public void addData(List<KaLaRankModel> data){
        if(data != null){
            rankList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Without a header the adapter reports zero rows, even if ranks are loaded. With a header
        // but no ranks it reports 3 rows: header, title and the empty-state row.
        if(header == null){
            return 0;
        }else if(rankList == null || rankList.size() == 0){
            return 3;
        }else return 2 + rankList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position){
            return 1;
        }else if(1 == position){
            return 2;
        }else{
            // With no ranks, getItemCount gives 3, so only position 2 reaches this branch and
            // becomes the empty-state row.
            if(rankList == null || rankList.size() == 0){
                return 4;
            }
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the header and rank rows are bound; the title and empty-state rows carry no data.
        if(holder instanceof KaLaHotWorkDetailTopViewHolder){
            KaLaHotWorkDetailTopViewHolder detailTopViewHolder = (KaLaHotWorkDetailTopViewHolder) holder;
            detailTopViewHolder.bind(this.header);
        } else if(holder instanceof KaLaHotWorkDetailListViewHolder){
            KaLaHotWorkDetailListViewHolder listViewHolder = (KaLaHotWorkDetailListViewHolder) holder;
            // For example, with 4 ranks there are 6 rows, and position 5 binds rankList.get(3)
            // with index 3.
            listViewHolder.bind(rankList.get(position - 2),position - 2);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(viewType) {
            case 1:
                holder = new KaLaHotWorkDetailTopViewHolder(context, R.layout.kala_hot_work_detail_top_item_layout,parent,listener);
                break;
            case 2:
                holder = new KaLaHotWorkDetailTitleViewHolder(context,R.layout.kala_hot_work_detail_title_item_layout,parent);
                break;
            case 3:
                holder = new KaLaHotWorkDetailListViewHolder(context,R.layout.kala_hot_work_detail_list_item_layout,parent,listener);
                break;
            case 4:
                holder = new KaLaHotWorkDetailEmptyViewHolder(context, R.layout.kala_hot_work_detail_empty_item_layout,parent);
                break;
        }
        return holder;
    }

    public interface OnDetailClickListener{
        void onHeaderClick(KaLaHotWorkModel albumList);
        void onRankClick(KaLaRankModel kaLaRank);
    }
}
