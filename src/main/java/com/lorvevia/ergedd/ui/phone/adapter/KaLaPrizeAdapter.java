/*
 * Shows a fixed list of KaLaPrizeModel prizes, one KaLaPrizeViewHolder each. The list is taken
 * once at construction, and no method here changes it afterwards. Each row is told whether it is
 * the last one, and each holder receives the click listener when it is created.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaPrizeModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaPrizeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KaLaPrizeAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<KaLaPrizeModel> prizes = new ArrayList<>();
    public KaLaPrizeAdapter.OnItemClickListener listener;

    public KaLaPrizeAdapter(Context context, List<KaLaPrizeModel> prizes, KaLaPrizeAdapter.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Entries are copied into the adapter's own list, so later changes to the caller's list do
        // not appear; null gives an empty adapter.
        if(prizes != null){
            this.prizes.addAll(prizes);
        }
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only KaLaPrizeViewHolder.
        KaLaPrizeViewHolder prizeViewHolder = (KaLaPrizeViewHolder) holder;
        // The flag is true only for the final row; for example, 3 prizes give true at position 2
        // and false at positions 0 and 1.
        prizeViewHolder.bindPrize(prizes.get(position), position == (prizes.size() - 1));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KaLaPrizeViewHolder(context, R.layout.kala_prize_item_layout, parent, listener);
    }

    public interface OnItemClickListener{
        void onItemClicked(KaLaPrizeModel prizeModel);
    }
}
