/*
 * Shows VIP purchase records, dropping any record already present (as judged by List.contains,
 * which uses Record's equals). The money and time fields arrive as strings and are parsed into
 * numbers while binding. They are then shown as a price with a currency sign, a payment time, and
 * start and end dates. The backing list mDataList comes from BaseRecyclerAdapter.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.Record;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VipRecordViewHolder;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class VipRecordAdapter extends BaseRecyclerAdapter<Record> {
    private Activity activity;
    public VipRecordAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void setDataList(@NonNull List<Record> list) {
        mDataList.clear();
        for (Record record : list){
            addRecordIfAbsent(record);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(@NonNull List<Record> list) {
        // Appends only records not yet shown and refreshes the list even when nothing was added.
        if (list != null && !list.isEmpty()){
            for (Record record : list){
                addRecordIfAbsent(record);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each check scans the whole list, so adding m records to n existing ones costs about n times
     * m comparisons.
     */
    private void addRecordIfAbsent(Record record) {
        if (!mDataList.contains(record)){
            mDataList.add(record);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipRecordViewHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRecord(viewHolder, position, false);
    }

    private void bindRecord(RecyclerView.ViewHolder viewHolder, int position, boolean isPayLoad){
        VipRecordViewHolder holder = (VipRecordViewHolder) viewHolder;
        Record record = mDataList.get(position);
        // A null record returns without touching the holder's views.
        if (record != null){
            String productname = record.getProductname();
            String orderid = record.getOrderid();
            String amount = record.getAmount();
            String create_time = record.getCreate_time();
            String pay_type_str = record.getPay_type_str();
            String vip_statime = record.getVip_statime();
            String vip_endtime = record.getVip_endtime();
            int amountI = 0;
            long createI = 0;
            long vipSti = 0;
            long vipEndI = 0;
            // All four values are parsed in one try block, so the first failure stops the rest.
            // For example, an unparseable amount leaves all four at 0 even if the times are valid.
            try{
                amountI = Integer.parseInt(amount);
                createI = Long.parseLong(create_time);
                vipSti = Long.parseLong(vip_statime);
                vipEndI = Long.parseLong(vip_endtime);
            }catch (Exception e){
                // values that cannot be parsed stay 0
            }
            fillViewHolder(holder, productname, orderid, amountI, createI, pay_type_str, vipSti, vipEndI);
        }
    }

    /**
     * Zero values are still formatted and shown rather than left blank. Times go through
     * TimeUtils.formatBySecond: the payment time with minutes, the validity dates with the day
     * only.
     */
    private void fillViewHolder(VipRecordViewHolder holder, String productNameStr, String orderIdStr, int amountI, long createI, String payTypeStr, long vipStiI, long vipEndI) {
        holder.nameView.setText(productNameStr);
        holder.orderIdView.setText(orderIdStr);
        holder.moneyView.setText("￥"+Utility.getShowPrice(amountI));
        holder.payTimeView.setText(TimeUtils.formatBySecond(createI, "yyyy-MM-dd HH:mm"));
        holder.payTypeView.setText(payTypeStr);
        holder.validityView.setText(TimeUtils.formatBySecond(vipStiI, "yyyy-MM-dd"));
        holder.endTimeView.setText(TimeUtils.formatBySecond(vipEndI, "yyyy-MM-dd"));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
