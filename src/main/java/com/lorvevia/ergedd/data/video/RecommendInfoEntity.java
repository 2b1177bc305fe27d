/*
 * Holds one recommendation: album and video ids kept as strings, an icon string and a nested
 * RecommendVideoInfo, all behind plain accessors.
 */
package com.lorvevia.ergedd.data.video;

/**
 * function:    播放推荐的数据结构
 */
public class RecommendInfoEntity {
    private String album_id;
    private String icon;
    private RecommendVideoInfo video;
    /**
     * Stored as a String, unlike the int video ids in TikTokModel, so compare with equals rather
     * than ==.
     */
    private String video_id;

    public String getAlbum_id() {
        return album_id;
    }

    public String getIcon() {
        return icon;
    }

    public RecommendVideoInfo getVideo() {
        return video;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setVideo(RecommendVideoInfo video) {
        this.video = video;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

}
