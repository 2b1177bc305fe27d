/*
 * Wraps a single album of either kind, tagged by type. The setters are independent of each other.
 * type and the filled album field agree only if whoever sets them keeps them consistent, so
 * readers should check type before choosing which getter to use.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

public class ValidityAlbumInfo {
    //专辑类型，1视频专辑，2：音频专辑
    private int type;
    public static final int ALBUM_VIDEO_TYPE = 1;
    public static final int ALBUM_AUDIO_TYPE = 2;
    //视频专辑
    private Album videoAlbum;
    //音频专辑
    private AudioPlaylistModel audioAlbum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Album getVideoAlbum() {
        return videoAlbum;
    }

    public void setVideoAlbum(Album videoAlbum) {
        this.videoAlbum = videoAlbum;
    }

    public AudioPlaylistModel getAudioAlbum() {
        return audioAlbum;
    }

    public void setAudioAlbum(AudioPlaylistModel audioAlbum) {
        this.audioAlbum = audioAlbum;
    }
}
