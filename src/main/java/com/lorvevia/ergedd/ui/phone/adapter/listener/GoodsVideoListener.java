/*
 * Callback contract for taps on a goods album header list module or on a video model.
 */
package com.lorvevia.ergedd.ui.phone.adapter.listener;

import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule;
import com.lorvevia.ergedd.data.video.VideoModel;

public interface GoodsVideoListener {

    void onGoodsHeaderClick(TakeGoodsAlbumHeaderListModule headerListModule);
    void onVideoClick(VideoModel videoModel);
}
