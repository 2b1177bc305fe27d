/*
 * Carries a play request from its poster to the audio player: the list to play, the index of the
 * first track, and the playlist's name and id. The setters change fields after construction, and
 * setPosition writes the same index field the constructor fills.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.audio.AudioModel;

import java.util.List;

/**
 * the list that starts playing and the index of the track played first
 */
public class AudioListUpdateEvent {
    /**
     * Assigned by reference, so later changes to the caller's list show through this event.
     */
    public List<AudioModel> audioList;
    public int index;
    public String playlistName;
    public int playlistId;

    public AudioListUpdateEvent(List<AudioModel> audioList, int index, String playlistName, int playlistId) {
        this.audioList = audioList;
        this.index = index;
        this.playlistName = playlistName;
        this.playlistId = playlistId;
    }

    public void setAudioList(List<AudioModel> audioList) {
        this.audioList = audioList;
    }

    public void setPosition(int position) {
        this.index = position;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }
}
