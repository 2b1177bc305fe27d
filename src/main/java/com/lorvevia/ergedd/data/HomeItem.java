/*
 * One home-screen entry that holds either a video or an album, tagged by item_type with the
 * TYPE_VIDEO or TYPE_ALBUMS string. Nothing ties the tag to whichever of video or album is filled.
 * Identity rests on item_id alone through equals and hashCode.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.video.VideoModel;

import java.io.Serializable;

public class HomeItem implements Serializable {
    /**
     * 视频列表
     */
    public static final String TYPE_VIDEO = "videos";
    /**
     * 专辑列表
     */
    public static final String TYPE_ALBUMS = "albums";

    public String item_type;
    public int item_id;
    public VideoModel video;
    public Album album;

    public Album getAlbum() {
        return album;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public VideoModel getVideo() {
        return video;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setVideo(VideoModel video) {
        this.video = video;
    }

    /**
     * Only item_id is compared, not the type or the payload. A video item with id 7 and an album
     * item with id 7 are equal, so a set keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeItem item = (HomeItem) o;

        return item_id == item.item_id;
    }

    @Override
    public int hashCode() {
        // Returns item_id itself, which keeps it consistent with equals.
        return item_id;
    }
}
