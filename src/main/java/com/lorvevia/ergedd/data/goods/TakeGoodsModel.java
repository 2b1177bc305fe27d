package com.lorvevia.ergedd.data.goods;

import android.graphics.Bitmap;

import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.List;

/**
 * One row of the goods page; type picks the row kind and which of the fields it uses.
 */
public class TakeGoodsModel {

    public int type;
    public TakeGoodsAlbumHeaderModule takeGoodsAlbumHeaderModule;
    public List<TakeGoodsAlbumHeaderListModule> takeGoodsAlbumHeaderListModule;
    public TakeGoodsAlbumModule takeGoodsAlbumModule;
    public VideoModel videoModel;
    public int position;
    public String headerBgColor;
    public String cardBgColor;
    public Bitmap headerBg;
    public int headerHeight;
}
