package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.audio.AudioModel;

/**
 * playing audio and its progress in milliseconds; hidden marks the periodic progress updates of
 * the same track
 */
public class AudioChangeEvent {
    public int id;
    public String name;
    public long position;
    public long duration;
    public AudioModel audio;
    public boolean hidden;

    public AudioChangeEvent(int id, String name, long position, long duration, AudioModel audio, boolean hidden) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.duration = duration;
        this.audio = audio;
        this.hidden = hidden;
    }
}
