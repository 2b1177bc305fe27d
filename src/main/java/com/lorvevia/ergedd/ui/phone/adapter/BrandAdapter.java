/*
 * Lists a brand's albums as a header followed by rows of two albums each. Position 0 shows the
 * header view set through setHeaderView. Every later position is a VideoRow showing the album at
 * index 2*(position-1) and the one after it. setHeaderView and setPageSource must be called before
 * holders are created, because onCreateViewHolder reads both.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.view.BrandHeaderView;
import com.lorvevia.ergedd.view.VideoRow;

public class BrandAdapter extends BaseRecyclerAdapter<Album> {

    public BrandHeaderView headerView;
    public String pageSource;

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setHeaderView(BrandHeaderView headerView) {
        this.headerView = headerView;
    }

    public BrandAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        // One header plus one row per pair, rounding up: 5 albums give ceil(2.5) = 3 rows, plus
        // the header, for 4 items. An empty list gives 1, the header alone.
        return (int) (Math.ceil((float) mDataList.size() / 2) + 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 2) {
            VideoRow row = (VideoRow) holder.itemView;
            // Position 3 covers indices 4 and 5. With 5 albums the test 5 > 5 fails, so the row
            // renders index 4 alone, with null and 0 for the second slot.
            if (mDataList.size() > (position - 1) * 2 + 1) {
                row.render(mDataList.get((position - 1) * 2), (position -
                        1) * 2, mDataList.get((position - 1) * 2 + 1), (position - 1) * 2 + 1);
            } else {
                row.render(mDataList.get(2 * (position - 1)), 2 * (position -
                        1), null, 0);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ViewHolder(headerView);
            case 2:
                return new ViewHolder(new VideoRow(parent.getContext(), pageSource));
        }
        // getItemViewType only returns 1 or 2, so this line is reached only for other view types.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
