/*
 * Read-only holder for a recommended brand: its link, background images or video, a playable
 * video, and a list of small items. Nothing here writes a field, so missing keys read as null, or
 * 0 for video_id.
 */
package com.lorvevia.ergedd.data.friend.v3;

import java.util.List;

/**
 * A recommended brand at the top of the cooperation page, with its video and three items.
 */
public class FriendV3RecommendModel {

    private String uri;
    private String bg_head;
    private String bg_image;
    private String bg_video;
    private int video_id;
    private String video_url;
    private String video_cover;
    /**
     * May be null when absent. Nothing in this class limits how many items it holds, so callers
     * that lay out three slots must check the size.
     */
    private List<FriendV3RecommendItemModel> rc_items;

    public String getUri() {
        return uri;
    }

    public String getBg_head() {
        return bg_head;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getBg_video() {
        return bg_video;
    }

    public int getVideo_id() {
        return video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public List<FriendV3RecommendItemModel> getRc_items() {
        return rc_items;
    }
}
