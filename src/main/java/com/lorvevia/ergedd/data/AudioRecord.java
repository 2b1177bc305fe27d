package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioModel;

/**
 * One page of the tracks of an audio playlist.
 */
public class AudioRecord {

    private AudioModel[] audios;

    public AudioModel[] getAudios() {
        return audios;
    }
}
