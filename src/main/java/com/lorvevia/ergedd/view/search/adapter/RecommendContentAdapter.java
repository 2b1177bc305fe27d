/*
 * Feeds a RecyclerView with a mixed list of recommendation rows, where each item's type field
 * picks one of three holders: a video card, an audio card or a section title. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder casts the holder back to the same class,
 * so both methods must test the same type values. The listener set through setListener is handed
 * to every title holder on bind, and that holder calls it with its section's type when refresh is
 * tapped. replaceAll refills the list in place and redraws every row.
 */
package com.lorvevia.ergedd.view.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.search.SearchRecommendModel;
import com.lorvevia.ergedd.view.search.adapter.holder.HomeRecommendListenHolder;
import com.lorvevia.ergedd.view.search.adapter.holder.HomeRecommendTitleHolder;
import com.lorvevia.ergedd.view.search.adapter.holder.HomeRecommendWatchHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; replaceAll clears and refills this same list object, while setData swaps in
     * the caller's list, so a list given to setData is the one a later replaceAll empties.
     */
    private List<SearchRecommendModel> mDatas = new ArrayList<>();

    private OnRefreshClickListener onRefreshClickListener;

    public SearchRecommendModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public int getItemCount() {
        // setData accepts any list, including null, so a null list is reported as empty here.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchRecommendModel item = getItem(position);
        int itemViewType = getItemViewType(position);
        if (itemViewType == SearchRecommendModel.VIDEO_TYPE) {
            ((HomeRecommendWatchHolder) holder).bindData(item,position);
        } else if (itemViewType == SearchRecommendModel.AUDIO_TYPE) {
            // 1-based index of this item among the listen items
            int realIndex = 0;
            // Counts audio items from the top until it reaches one equal to this item; e.g. types
            // [title, audio, video, audio] bound at position 3 give 2. Matching uses equals, so an
            // earlier equal audio item stops the count at its own rank.
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).type == SearchRecommendModel.AUDIO_TYPE) {
                    realIndex++;
                    if (item.equals(mDatas.get(i))) {
                        break;
                    }
                }
            }
            ((HomeRecommendListenHolder) holder).bindData(item, realIndex);
        } else if (itemViewType == SearchRecommendModel.TITLE_TYPE) {
            ((HomeRecommendTitleHolder) holder).bindData(item);
            ((HomeRecommendTitleHolder) holder).setRefreshListener(onRefreshClickListener);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder result = null;
        if (viewType == SearchRecommendModel.VIDEO_TYPE) {
            result = new HomeRecommendWatchHolder(LayoutInflater.from(context).inflate(R.layout.home_recommend_watch_layout, parent, false));
        } else if (viewType == SearchRecommendModel.AUDIO_TYPE) {
            result = new HomeRecommendListenHolder(LayoutInflater.from(context).inflate(R.layout.home_recommend_listen_layout, parent, false));
        } else if (viewType == SearchRecommendModel.TITLE_TYPE) {
            result = new HomeRecommendTitleHolder(LayoutInflater.from(context).inflate(R.layout.home_recommend_title_layout, parent, false));
        }
        return result;
    }


    /**
     * Copies the models into the current backing list, then redraws every row.
     */
    public void replaceAll(List<SearchRecommendModel> models) {
        mDatas.clear();
        mDatas.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must trigger
     * a redraw itself.
     */
    public void setData(List<SearchRecommendModel> mDatas) {
        this.mDatas = mDatas;
    }


    public void setListener(OnRefreshClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }

    /**
     * Called by a title holder's refresh controls with that title model's type.
     */
    public interface OnRefreshClickListener {
        void clickItem(int type);
    }
}
