/*
 * Shows price options as selectable cards in a RecyclerView, binding each
 * ActivityInfo.PriceContent into a PayVIPViewHolder. bindPriceItem sets the product name, the
 * contract detail line and the price, and styles the card from the item's selected flag. A tap
 * reports the item's index to priceClickListener. The context and priceClickListener fields are
 * read during creation, binding and clicks, so they need to be set before the list is shown;
 * addContent keeps equal duplicates out of the list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ActivityInfo;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PayVIPViewHolder;

import java.util.List;

public class PayOrderRLAdapter extends BaseRecyclerAdapter<ActivityInfo.PriceContent> {

    public Context context;

    public PriceClickListener priceClickListener;

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PayVIPViewHolder vipHolder = (PayVIPViewHolder) holder;
        ActivityInfo.PriceContent data = mDataList.get(position);
        // The position is passed along so bindPriceItem can use it both in the click callback and
        // to look the item up again for its selected state.
        bindPriceItem(vipHolder, data.getIs_contract(), data.getProductname(), data.getCost(), data.getPrice_view(), data.getPrice_month_view(), position,data.getDetail());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayVIPViewHolder(context, parent);
    }


    protected PayOrderRLAdapter() {
        super(null);
    }

    /**
     * Appends only when no element already equals content, so a repeated entry keeps its first
     * position.
     */
    public final void addContent(ActivityInfo.PriceContent content) {
        if (!mDataList.contains(content)) {
            mDataList.add(content);
        }
    }

    public final void bindPriceItem(PayVIPViewHolder priceItem, String is_contract, String productname, String cost, String price, String priceMonth, final int index,String detail) {
        // A null or empty is_contract counts as "0", and only "1" shows the detail line:
        // is_contract "1" shows both name and detail, while "" hides the detail view.
        if ("1".equals(TextUtils.isEmpty(is_contract) ? "0" : is_contract)) {
            priceItem.continuousDurationView.setVisibility(View.VISIBLE);
            priceItem.durationView.setText(productname);
            priceItem.continuousDurationView.setText(detail);
        } else {
            priceItem.continuousDurationView.setVisibility(View.GONE);
            priceItem.durationView.setText(productname);
        }
        boolean isCostEmpty = TextUtils.isEmpty(cost);
        // An empty or null price is shown as "0".
        priceItem.priceView.setText(TextUtils.isEmpty(price) ? "0" : price);
        //根据适配器holder将点击事件传出去。
        priceItem.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is fixed when the row is bound, while the listener field is read at
                // click time.
                priceClickListener.onClick(index);
            }
        });
        // The card style comes from the stored item's selected flag, so it changes only when the
        // row is bound again.
        if (mDataList.get(index).isSelected()) {
            priceItem.itemLayout.setBackgroundResource(R.drawable.pay_item_pink_bg);
            priceItem.durationView.setTextColor(context.getResources().getColor(R.color.white));
            priceItem.priceView.setTextColor(context.getResources().getColor(R.color.white));
            priceItem.priceFlagView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            priceItem.itemLayout.setBackgroundResource(R.drawable.pay_item_bg);
            priceItem.durationView.setTextColor(context.getResources().getColor(R.color.color_text_27));
            priceItem.priceView.setTextColor(context.getResources().getColor(R.color.color_text_27));
            priceItem.priceFlagView.setTextColor(context.getResources().getColor(R.color.color_text_27));
        }
    }

    @Override
    public void addDataList(@NonNull List<ActivityInfo.PriceContent> dataList) {
        // Null or empty input adds nothing but still calls notifyDataSetChanged.
        if (dataList != null && !dataList.isEmpty()) {
            for (ActivityInfo.PriceContent content : dataList) {
                addContent(content);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setDataList(@NonNull List<ActivityInfo.PriceContent> dataList) {
        // Clearing first and then adding through addContent collapses duplicates in the new list
        // to their first occurrence.
        mDataList.clear();
        for (ActivityInfo.PriceContent content : dataList) {
            addContent(content);
        }
        notifyDataSetChanged();
    }

    public interface PriceClickListener  {
        void onClick(int index);
    }
}
