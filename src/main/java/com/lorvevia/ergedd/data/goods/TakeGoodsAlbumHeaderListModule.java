package com.lorvevia.ergedd.data.goods;

/**
 * A goods album shown as icon or poster in the goods page header. from ("icon" or "poster") and
 * position are set on tap.
 */
public class TakeGoodsAlbumHeaderListModule {

    public String id;
    public String name;
    public String image;
    public String from;
    public int position;
}
