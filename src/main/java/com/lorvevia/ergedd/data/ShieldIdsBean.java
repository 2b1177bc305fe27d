/*
 * Holds four id arrays, for audio, audio albums, video and video albums. Any array can be null,
 * and because the elements are Integer, any element can be null too. Getters return the stored
 * arrays, so a caller's edits change this object.
 */
package com.lorvevia.ergedd.data;

public class ShieldIdsBean {

    private Integer[] audio;
    private Integer[] audio_album;
    private Integer[] video;
    private Integer[] video_album;

    public Integer[] getAudio() {
        return audio;
    }

    public void setAudio(Integer[] audio) {
        this.audio = audio;
    }

    public Integer[] getAudio_album() {
        return audio_album;
    }

    public void setAudio_album(Integer[] audio_album) {
        this.audio_album = audio_album;
    }

    public Integer[] getVideo() {
        return video;
    }

    public void setVideo(Integer[] video) {
        this.video = video;
    }

    public Integer[] getVideo_album() {
        return video_album;
    }

    public void setVideo_album(Integer[] video_album) {
        this.video_album = video_album;
    }
}
