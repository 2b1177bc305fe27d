/*
 * Lists point-exchange records in a RecyclerView. Each row shows the record title, the points with
 * a minus sign in front, and the date part of its creation time. Rows are bound through
 * bindRecord, which pulls the values out of the bean and hands them to fillRecordViews.
 * setDataList and addDataList pass every item through addRecord, which skips items already
 * present, and then refresh the whole view.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.IntegralRecord;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.ExchangeRecordViewHolder;

import java.util.List;

/**
 * 兑换积分记录
 */
public class ExchangeRecordAdapter extends BaseRecyclerAdapter<IntegralRecord.ListBean> {

    /**
     * Passed unchanged to each new ExchangeRecordViewHolder. The constructor never sets it, so it
     * stays null until assigned.
     */
    public Activity activity;

    protected ExchangeRecordAdapter() {
        super(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ExchangeRecordViewHolder(activity, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRecord(holder, position, false);
    }

    public void bindRecord(RecyclerView.ViewHolder holder, int position, boolean visibleCheckBox) {
        ExchangeRecordViewHolder recordHolder = (ExchangeRecordViewHolder) holder;
        IntegralRecord.ListBean bean = mDataList.get(position);

        // Starts as a one-element array so time[0] exists even when the bean is null. For a
        // non-null bean, created_at is split on spaces, so a value like "D T" leaves "D" in
        // time[0].
        String[] time = {""};
        String uid = "", taskId = "", recordType = "", title = "", point = "",
                icon = "";
        if (bean != null) {
            uid = bean.getUser_id();
            taskId = bean.getTask_id();
            recordType = bean.getRecord_type();
            title = bean.getTitle();
            point = String.valueOf(bean.getPoint());
            time = bean.getCreated_at().split(" ");
            icon = bean.getIcon();
        }

        fillRecordViews(recordHolder, title, point, time[0]);
    }

    public final void fillRecordViews(ExchangeRecordViewHolder recordHolder, String title, String point, String time) {
        recordHolder.contentView.setText(title);
        // The points are shown as spent, so a point of 20 appears as "-20".
        recordHolder.integralView.setText("-" + point);
        recordHolder.timeView.setText(time);
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    @Override
    public void setDataList(@NonNull List<IntegralRecord.ListBean> dataList) {
        mDataList.clear();
        for (IntegralRecord.ListBean bean : dataList) {
            addRecord(bean);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(@NonNull List<IntegralRecord.ListBean> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            for (IntegralRecord.ListBean record : dataList) {
                addRecord(record);
            }
        }
        notifyDataSetChanged();
    }

    public final void addRecord(IntegralRecord.ListBean record) {
        // Duplicates are judged by List.contains, which relies on the bean's equals. A record that
        // arrives a second time is dropped rather than shown twice.
        if (!mDataList.contains(record)) {
            mDataList.add(record);
        }
    }

}
