package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.tiktok.TikTokModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.TikTokViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen TikTokViewHolder page per item; the pages' taps go to the action listener.
 */
public class TikToKAdapter extends RecyclerView.Adapter<TikTokViewHolder> {

    public interface TikTokActionListener {
        /**
         * The full-screen button: open the video in the player.
         */
        void onVideoClick(TikTokModel item);

        /**
         * Replay after the inline video ended.
         */
        void onPlayClick(TikTokModel item);

        /**
         * The album strip at the bottom.
         */
        void onDetailClick(TikTokModel item);

        /**
         * Play the album's next video.
         */
        void onNextClick(TikTokModel item);

        /**
         * A tap on the video area: pause or resume.
         */
        void onPlayPauseClick();
    }

    private final Context context;
    private final TikTokActionListener listener;
    private final List<TikTokModel> data = new ArrayList<>();

    public TikToKAdapter(Context context, TikTokActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<TikTokModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return data.size();
    }

    public TikTokModel getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @NonNull
    @Override
    public TikTokViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TikTokViewHolder(context, R.layout.item_tiktok_layout, parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull TikTokViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
