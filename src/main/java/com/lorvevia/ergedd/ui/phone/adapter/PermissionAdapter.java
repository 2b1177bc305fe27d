/*
 * Lists permission entries in a RecyclerView with one PermissionViewHolder each, showing every
 * AdPermissionData's title and description. The activity field needs to be set before holders are
 * created, and entries enter through addContent, which skips any that equal one already stored.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.ads.AdPermissionData;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PermissionViewHolder;

import java.util.List;

public class PermissionAdapter extends BaseRecyclerAdapter<AdPermissionData> {

    public Activity activity;

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PermissionViewHolder(activity, viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPermission(viewHolder, position, false);
    }


    protected PermissionAdapter() {
        super(null);
    }

    public final void addContent(AdPermissionData content) {
        // Adding the same data twice therefore yields a single row.
        if (!mDataList.contains(content)) {
            mDataList.add(content);
        }
    }

    public void bindPermission(RecyclerView.ViewHolder holder, int position, boolean isStart) {
        AdPermissionData permissionData = mDataList.get(position);
        // A null entry leaves the holder's views untouched, so a recycled row keeps its previous
        // text.
        if (null != permissionData) {
            PermissionViewHolder viewHolder = (PermissionViewHolder) holder;
            viewHolder.titleView.setText(permissionData.getTitle());
            viewHolder.descView.setText(permissionData.getDesc());
        }
    }

    @Override
    public void addDataList(@NonNull List<AdPermissionData> dataList) {
        // Null or empty input adds nothing, but the list is still refreshed.
        if (dataList != null && !dataList.isEmpty()) {
            for (AdPermissionData content : dataList) {
                addContent(content);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setDataList(@NonNull List<AdPermissionData> dataList) {
        // Replaces the contents, dropping duplicates within the new list while keeping first
        // occurrences.
        mDataList.clear();
        for (AdPermissionData content : dataList) {
            addContent(content);
        }
        notifyDataSetChanged();
    }
}
