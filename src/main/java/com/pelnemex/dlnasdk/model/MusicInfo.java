/*
 * Serializable holder for one song's metadata: its name, playable URI, album, album cover URL and
 * singer. Each field is public and is also reached through a plain getter and setter, with no
 * checks, so any of them may be null.
 */
package com.pelnemex.dlnasdk.model;

import java.io.Serializable;

public class MusicInfo implements Serializable {
    /**
     * 歌曲名
     */
    public String musicName;
    /**
     * 音乐uri
     */
    public String musicUri;
    /**
     * 音乐所属专辑
     */
    public String albumName;
    /**
     * 专辑封面url
     */
    public String imgUri;
    /**
     * 歌手名
     */
    public String singer;

    public String getAlbumName() {
        return albumName;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUri() {
        return musicUri;
    }

    public String getSinger() {
        return singer;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicUri(String musicUri) {
        this.musicUri = musicUri;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * Quotes each field for logging, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "musicName='" + musicName + '\'' +
                ", musicUri='" + musicUri + '\'' +
                ", albumName='" + albumName + '\'' +
                ", imgUri='" + imgUri + '\'' +
                ", singer='" + singer + '\'' +
                '}';
    }
}
