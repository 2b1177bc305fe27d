/*
 * Renders point records as rows, choosing per item between a static tips row and a record row.
 * getItemViewType returns each item's getShowType, createHolder builds the holder for that value,
 * and bindHolder fills in only record rows. For each record row, bind picks an amount sign and a
 * title from the record type, then formats and colors the amount.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.IntegralSbusidiaryRecordInfo;
import com.lorvevia.ergedd.util.StringDesignUtil;
import com.lorvevia.ergedd.util.Utility;

public class OverdueListAdapter extends BaseAdapter<IntegralSbusidiaryRecordInfo,BaseViewHolder>{
    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Show type 2 inflates the tips layout, whose holder has no views to fill; show type 1
        // inflates the record row layout.
        switch (viewType) {
            case 2:
                viewHolder = new TopsViewHolder(mContext, R.layout.overdue_list_tips_layout, parent);
                break;
            case 1:
                viewHolder = new OverdueViewHolder(mContext, R.layout.overdue_list_item_layout, parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindHolder(IntegralSbusidiaryRecordInfo data, @NonNull BaseViewHolder holder, int position) {
        // Tips rows are skipped because only type-1 holders have the TextViews that bind writes
        // to.
        if (holder.getItemViewType() == 1) {
            ((OverdueViewHolder)holder).bind(data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is decided by the data itself, so each item's show type must be one that
        // createHolder handles.
        return getItemForPosition(position).getShowType();
    }

    protected OverdueListAdapter() {
        super(null);
    }

    public class TopsViewHolder extends BaseViewHolder {


        public TopsViewHolder(Context context, int res, ViewGroup parent) {
            super(context, res, parent);
        }

        @Override
        public void initView(View root) {

        }
    }

    public class OverdueViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView moneyView;


        public OverdueViewHolder(Context context, int res, ViewGroup parent) {
            super(context, res, parent);
        }

        @Override
        public void initView(View root) {
            titleView = root.findViewById(R.id.title);
            timeView = root.findViewById(R.id.time);
            moneyView = root.findViewById(R.id.money_count);

        }

        public void bind(IntegralSbusidiaryRecordInfo data) {

            // The record type picks the amount sign and the row title; types outside 2 to 7 keep
            // the starting title 获取 and get a plus sign.
            int type = data.getType();
            String symbols = "-";
            String title = "获取";
            switch (type){
                case 2:
                    symbols ="+";
                    title ="结算";
                    break;
                case 3:
                    symbols ="-";
                    title ="消费";
                    break;
                case 4:
                    // For type 4 the sign is not fixed by the record but follows
                    // Utility.getUserStatus(): true gives a plus, false a minus.
                    if (Utility.getUserStatus()) {
                        symbols = "+";
                    } else {
                        symbols = "-";
                    }
                    title ="绑定";
                    break;
                case 5:
                    symbols ="+";
                    title ="分享";
                    break;
                case 6:
                    symbols ="-";
                    title ="过期";
                    break;
                case 7:
                    symbols ="-";
                    title ="测试";
                    break;
                default:
                    symbols ="+";
                    break;
            }
            titleView.setText(title);
            timeView.setText(data.getUpdated_at());
            // The sign is joined to the coin value and passed as the format argument of
            // overdue_integral_title, so a type-2 record with coin 50 passes "+50".
            String money = context.getString(R.string.overdue_integral_title, symbols + data.getCoin());
            // The word 积分 and one color go to StringDesignUtil in matching one-element arrays, and
            // the styled text it returns is what the amount view shows.
            SpannableStringBuilder spannedTime = StringDesignUtil.getSpannableStringBuilder(money, new String[]{"积分"}, new int[]{context.getResources().getColor(R.color.color_272727)});
            moneyView.setText(spannedTime);
            // The amount's text color follows the sign chosen above: a plus uses color_FF8080, a
            // minus the bottom_tab_checked_color_study color.
            if(symbols.equals("+")){
                moneyView.setTextColor(context.getResources().getColor(R.color.color_FF8080));
            }else {
                moneyView.setTextColor(context.getResources().getColor(R.color.bottom_tab_checked_color_study));
            }
        }
    }
}
