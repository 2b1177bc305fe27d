/*
 * Head settings of a cooperation brand page: title, background colour and head image. The video
 * fields apply when hasVideo is true.
 */
package com.lorvevia.ergedd.data.friend.v3;

import com.google.gson.annotations.SerializedName;

/**
 * Head of a cooperation brand page, with an optional video.
 */
public class FriendBrandConfig {

    private String title;
    private String bg_color;
    private String bg_head;
    /**
     * The JSON key has_video differs from the field name, so this annotation maps it. Every other
     * field is matched by its own snake-case name.
     */
    @SerializedName("has_video")
    private boolean hasVideo;
    private int video_id;
    private String video_url;
    private String video_cover;

    public String getTitle() {
        return title;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getBg_head() {
        return bg_head;
    }

    public boolean isHasVideo() {
        return hasVideo;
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
}
