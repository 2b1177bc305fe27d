/*
 * Lists KaLaActModel entries as hot-work rows, followed by one footer row that exists only when
 * there is at least one entry. Rows at positions below the entry count are type 2 and use
 * KaLaHotWorkViewHolder with the click listener, and the last row is type 3, a
 * KaLaFooterViewHolder. addData appends, setData replaces, and each triggers a full refresh.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaActModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaFooterViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaHotWorkViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KaLaHotWorkAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<KaLaActModel> items = new ArrayList<>();
    public OnItemClickListener listener;

    public KaLaHotWorkAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * An empty list yields no footer, so nothing at all is shown.
     */
    public final int getFooterCount(){
        return items.size() > 0 ? 1 : 0;
    }

    public int getDataCount(){
        return items.size();
    }

    public void addData(List<KaLaActModel> data){
        if(data != null){
            items.addAll(data);
        }
        // This notifies a full refresh even if data was null.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 entries make 4 rows, and position 3 is the footer.
        return getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()){
            return 2;
        }else return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only entry rows are bound; the footer holder keeps its layout as created.
        if(holder instanceof KaLaHotWorkViewHolder){
            KaLaHotWorkViewHolder listViewHolder = (KaLaHotWorkViewHolder) holder;
            listViewHolder.bind(items.get(position),position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(viewType) {
            case 2:
                // Each holder receives the current listener once, at creation; a later change to
                // the field affects only holders created after it.
                holder = new KaLaHotWorkViewHolder(context, R.layout.kala_hot_work_item_layout,parent,listener);
                break;

            case 3:
                holder = new KaLaFooterViewHolder(context,R.layout.kala_footer_item_layout,parent);
                break;
        }
        return holder;
    }

    public interface OnItemClickListener{
        void onItemClick(KaLaActModel albumList);
    }

    /**
     * Passing null clears the list and leaves it empty rather than keeping the old entries.
     */
    public void setData(List<KaLaActModel> data){
        items.clear();
        if(data != null){
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
