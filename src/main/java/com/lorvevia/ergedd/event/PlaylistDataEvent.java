/*
 * Passes a list of AudioModel items. The constructor stores the given reference, so the event and
 * the caller share one list object, and getAudios returns that same reference.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.audio.AudioModel;

import java.util.List;

public class PlaylistDataEvent {
    public List<AudioModel> audios;

    public PlaylistDataEvent(List<AudioModel> audios) {
        this.audios = audios;
    }

    public List<AudioModel> getAudios() {
        return audios;
    }
}
