/*
 * Holds one audio playback's report: audio id and name, playlist id, start and end times,
 * duration, end position and an audio path model. filter uses start_time the same way as the video
 * report, treating it as seconds since the epoch.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class PlayReportAudio implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized reports readable after compatible
     * changes such as adding a field, while changing the number makes them unreadable.
     */
    private static final long serialVersionUID = 1756459963730188330L;
    /**
     * Fields are a mix of public and private, and duration, end_position and audioPathModel are
     * reachable only through their accessors.
     */
    public  String            audio_id;
    public  String            audio_name;
    private long              duration;
    public  long              start_time;
    public  long              end_time;
    private long              end_position;
    private AudioPathModel    audioPathModel;
    public  String            playlist_id;

    public PlayReportAudio() {

    }

    // true if the report started within the last 48 hours
    public boolean filter() {

        // For example, a start_time 50 hours before now gives an age of 180,000,000 ms, above the
        // 172,800,000 ms limit, so the report is filtered out.
        long time = System.currentTimeMillis() - (getStart_time() * 1000L);
        if (time > 1000L * 3600L * 48L || time < 0) {
            return false;
        }
        return true;
    }


    public AudioPathModel getAudioPathModel() {
        return audioPathModel;
    }

    public void setAudioPathModel(AudioPathModel audioPathModel) {
        this.audioPathModel = audioPathModel;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getEnd_position() {
        return end_position;
    }

    public void setEnd_position(long end_position) {
        this.end_position = end_position;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }
}
