/*
 * Lists search suggestions as highlighted text rows and reports a tapped one to
 * SearchClickListener. Each holder registers itself once as its row's click listener in initView.
 * bind stores the current item on the row view as a tag keyed by R.id.search_title, and onClick
 * reads it back, so a recycled row reports the item it last bound.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.SearchThinkRecommendItemInfo;

public class SearchRecommendAdapter extends BaseAdapter<SearchThinkRecommendItemInfo, SearchRecommendAdapter.SearchRecommendViewHolder> {

    /**
     * Null until setListener is called; taps are ignored until then.
     */
    public SearchClickListener listener;

    public SearchRecommendAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindHolder(SearchThinkRecommendItemInfo bean, @NonNull SearchRecommendViewHolder holder, int position) {
        holder.bind(bean, position);
    }

    @Override
    public SearchRecommendViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SearchRecommendViewHolder(mContext, R.layout.search_recommend_item_layout, parent);
    }

    public class SearchRecommendViewHolder extends BaseViewHolder implements View.OnClickListener {

        public TextView titleView;

        public SearchRecommendViewHolder(@NonNull Context context, int view, ViewGroup rootView) {
            super(context, view, rootView);
        }

        @Override
        public void initView(View view) {
            titleView = view.findViewById(R.id.search_title);
            // Set once per holder, not per bind, which is why the item travels through the view
            // tag.
            view.setOnClickListener(this);
        }

        public void bind(SearchThinkRecommendItemInfo info, int index) {
            info.getSearchType();
            titleView.setText(info.getSpannStr());
            itemView.setTag(R.id.search_title, info);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // A row that was never bound has no tag, and a null listener drops the tap, so
                // both cases do nothing.
                SearchThinkRecommendItemInfo info = (SearchThinkRecommendItemInfo) itemView.getTag(R.id.search_title);
                if (info != null) {
                    listener.onClick(info);
                }
            }
        }
    }

    public void setListener(SearchClickListener listener) {
        this.listener = listener;
    }

    public interface SearchClickListener {
        void onClick(SearchThinkRecommendItemInfo info);
    }
}
