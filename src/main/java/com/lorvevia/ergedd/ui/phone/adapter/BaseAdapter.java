/*
 * Generic RecyclerView adapter that owns a list of items and leaves view creation and binding to
 * subclasses through createHolder and bindHolder. Each list-editing method sends the matching
 * change notification. onBindViewHolder tags every item view with its position, then passes the
 * item to bindHolder. That item comes from getItemForPosition, which returns null out of range.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The list is created in the constructor and never reassigned here. getDatas exposes this live
     * list, so edits made through it send no notification.
     */
    private List<T> mDatas;
    public Context mContext;

    public BaseAdapter(Context context) {
        this.mContext = context;
        mDatas = new ArrayList<>();
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T data, View v);
    }


    public void addDataLists(List<T> list) {
        addDataLists(list, true);
    }

    /**
     * A null or empty list is ignored. With notify true, adding 2 items to 3 existing ones calls
     * notifyItemRangeInserted(3, 2); with notify false, the whole list is refreshed instead.
     */
    public void addDataLists(List<T> list, boolean notify) {
        if (list == null || list.size() == 0) {
            return;
        }
        int posStart = mDatas.size();
        mDatas.addAll(list);
        if (notify) {
            notifyItemRangeInserted(posStart, list.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * A null item is ignored; any other item is appended at the end.
     */
    public void addData(T t) {
        if (t == null) {
            return;
        }
        int posStart = mDatas.size();
        mDatas.add(t);
        notifyItemRangeInserted(posStart, 1);
    }

    /**
     * A null or empty list leaves the current data untouched, so emptying the adapter requires
     * clearData.
     */
    public void replaceAll(List<T> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * 删除指定数据项
     */
    public void removeData(T t) {
        if (t == null) {
            return;
        }
        // Matching uses equals, and only the first equal entry is removed. Its index is read
        // before removal so the right row is notified.
        int pos = mDatas.indexOf(t);
        if (pos < 0) {
            return;
        }
        mDatas.remove(t);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The tag holds the position at bind time, and it goes stale if items before it change
        // without a rebind.
        holder.itemView.setTag(R.id.tag_adapter_position, position);
        this.bindHolder(getItemForPosition(position), holder, position);
    }

    /**
     * Returns null for a negative position or one past the end. For example, with 3 items,
     * position 3 fails 3 < 4 and yields null, so bindHolder must accept null data.
     */
    public T getItemForPosition(int pos) {
        if (pos < 0) {
            return null;
        }
        if (mDatas == null || mDatas.size() == 0) {
            return null;
        }
        if (mDatas.size() < pos + 1) {
            return null;
        }
        return mDatas.get(pos);
    }

    public abstract void bindHolder(T data, @NonNull VH holder, int position);

    public abstract VH createHolder(ViewGroup parent, int viewType);
}
