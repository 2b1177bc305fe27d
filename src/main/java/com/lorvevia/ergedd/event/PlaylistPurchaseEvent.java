package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

/**
 * asks the audio service to start buying the playlist; source is the tag sent with the purchase
 */
public class PlaylistPurchaseEvent {
    public AudioPlaylistModel playlist;
    public boolean charged;
    public boolean fromPlayer;
    public String source;

    public PlaylistPurchaseEvent(AudioPlaylistModel playlist, boolean charged, boolean fromPlayer, String source) {
        this.playlist = playlist;
        this.charged = charged;
        this.fromPlayer = fromPlayer;
        this.source = source;
    }

    public AudioPlaylistModel getPlaylist() {
        return playlist;
    }

    public boolean isCharged() {
        return charged;
    }

    public String getSource() {
        return source;
    }
}
