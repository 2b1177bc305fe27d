/*
 * Lists extended search results, one row per SearchListAllInfo, with the row type taken from each
 * item's show type. Album, video and unknown show types all get the album item holder from
 * SearchContentAdapter, and the audio album type gets its own holder. bindHolder switches on the
 * same show type to cast the holder and pass in album models, video models or, for audio albums,
 * the item together with the AudioPathModel given at construction.
 */
package com.lorvevia.ergedd.view.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.video.SearchListAllInfo;
import com.lorvevia.ergedd.ui.phone.adapter.BaseAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.view.search.adapter.holder.SearchAudioAlbumMoreHolder;

public class SearchMoreListAdapter  extends BaseAdapter<SearchListAllInfo, BaseViewHolder> {
    /**
     * Passed to every audio album row on bind.
     */
    private AudioPathModel mAudioPathModel;

    public SearchMoreListAdapter(Context context, AudioPathModel mAudioPathModel) {
        super(context);
        this.mAudioPathModel = mAudioPathModel;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case SearchListAllInfo.ALBUM_TYPE: {
                return new SearchContentAdapter.AlbumViewHolder(mContext, R.layout.search_album_item_layout, parent, true);
            }
            case SearchListAllInfo.VIDEO_TYPE: {
                return new SearchContentAdapter.AlbumViewHolder(mContext, R.layout.search_album_item_layout, parent, true);
            }
            case SearchListAllInfo.AUDIO_ALBUM_TYPE: {
                return new SearchAudioAlbumMoreHolder(mContext, parent);
            }
            default:{
                return new SearchContentAdapter.AlbumViewHolder(mContext, R.layout.search_album_item_layout, parent, true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        SearchListAllInfo itemForPosition = getItemForPosition(position);
        // With no item at this position the base adapter's type is used; a type matching none of
        // createHolder's cases gets the default album holder.
        if(itemForPosition != null){
            return itemForPosition.getShowType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void bindHolder(SearchListAllInfo item, @NonNull BaseViewHolder holder, int position) {
        // Show types without a case here get the default album holder from createHolder but are
        // given no data on bind.
        switch (item.getShowType()) {
            case SearchListAllInfo.ALBUM_TYPE: {
                ((SearchContentAdapter.AlbumViewHolder) holder).setAlbumInfo(item.getAlbumModels());
                break;
            }
            case SearchListAllInfo.VIDEO_TYPE: {
                ((SearchContentAdapter.AlbumViewHolder) holder).setVideoInfo(item.getVideoModels());
                break;
            }
            case SearchListAllInfo.AUDIO_ALBUM_TYPE: {
                ((SearchAudioAlbumMoreHolder) holder).setData(item,mAudioPathModel);
                break;
            }
        }
    }
}
