package com.lorvevia.ergedd.data.goods;

import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.List;

/**
 * A goods album of the partner list with the video it opens.
 */
public class TakeGoodsAlbumModule {

    /** The list row it fills: 1 a goods card, 2 the empty view. */
    public int type;

    public String name;
    public String description;
    public String image;
    public String age_tag;
    public List<AbilityTags> ability_tags;
    public VideoModel video_model;
}
