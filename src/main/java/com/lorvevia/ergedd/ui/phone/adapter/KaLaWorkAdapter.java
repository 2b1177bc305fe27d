/*
 * Shows a list of work entries followed by one footer row, which appears only while the list holds
 * at least one entry. The item count is the data count plus the footer count. Positions below the
 * data count get view type 1, a work row bound to its entry. The one position past them gets type
 * 2, a footer holder that is never bound. clear, addData and setData each change the backing list
 * and then redraw everything.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaWorkFooterViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.KaLaWorkViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KaLaWorkAdapter extends RecyclerView.Adapter {
    public Context context;

    public OnItemClickListener listener;

    public List<KaLaWorkModel> workList = new ArrayList<>();;

    public KaLaWorkAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clear() {
        workList.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: 5 entries give 6 items, with the footer at position 5. An empty list gives 0 items,
     * so a footer never shows on its own.
     */
    public final int getFooterCount() {
        if (workList.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getDataCount() {
        return workList.size();
    }

    public void addData(List<KaLaWorkModel> list) {
        if(list != null){
            workList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<KaLaWorkModel> list) {
        workList.clear();
        if(list != null){
            workList.addAll(list);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();
        // The type depends only on comparing the position with the data count, so it agrees with
        // getItemCount. With 5 entries, positions 0 to 4 are type 1 and position 5 is type 2.
        return position < dataCount ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips footer holders. At the footer position,
        // workList.get(position) would be past the end of the list.
        if (holder instanceof KaLaWorkViewHolder) {
            ((KaLaWorkViewHolder) holder).bindWork(workList.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new KaLaWorkViewHolder(context, R.layout.kala_work_item_layout, parent, listener);
            case 2:
                return new KaLaWorkFooterViewHolder(context, R.layout.kala_work_footer_item_layout, parent);
        }

        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(KaLaWorkModel kaLaWorkModel);
    }
}
