/*
 * Pairs an audio playlist model with an album extra in one Serializable holder; both are set and
 * read through accessors and are null until set. Serializing this object also serializes both
 * referenced objects.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

import java.io.Serializable;

public class HistoryVideoAudio implements Serializable {

    private AudioPlaylistModel playlistModel;

    private AlbumExtra albumExtra;

    public AlbumExtra getAlbumExtra() {
        return albumExtra;
    }

    public AudioPlaylistModel getPlaylistModel() {
        return playlistModel;
    }

    public void setAlbumExtra(AlbumExtra albumExtra) {
        this.albumExtra = albumExtra;
    }

    public void setPlaylistModel(AudioPlaylistModel playlistModel) {
        this.playlistModel = playlistModel;
    }
}
