package com.lorvevia.ergedd.track.bean;

import java.io.Serializable;

/**
 * Where a VIP purchase was started from, carried through the pay flow into the pay events:
 * source is the entry (e.g. "mine_topcard", "vip.video_dialog"), target/content/albumTag/albumInfo
 * name the album ("album_<id>_<name>"), from the dialog that led there.
 */
public class PayTrackInfo implements Serializable {
    private String source;
    private String target;
    private String content;
    private String albumTag;
    private String albumInfo;
    private String from;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlbumTag() {
        return albumTag;
    }

    public void setAlbumTag(String albumTag) {
        this.albumTag = albumTag;
    }

    public String getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(String albumInfo) {
        this.albumInfo = albumInfo;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
