/*
 * Carries a timer configuration: a status, an album id string, a reset period in minutes, an
 * always-play URL and flag, and a list of TeaTimerInfo entries, all through plain accessors.
 */
package com.lorvevia.ergedd.data.video;

import java.util.List;

public class TeaTimerConfigInfo {
    private int status;
    private String album_ids;
    private int reset_minutes;
    private String always_play_url;
    private boolean is_always_play;
    /**
     * Null until set; getConfigs returns this same list, so edits by the caller change the
     * configuration.
     */
    private List<TeaTimerInfo> configs;

    public String getAlbum_ids() {
        return album_ids;
    }

    public String getAlways_play_url() {
        return always_play_url;
    }

    public List<TeaTimerInfo> getConfigs() {
        return configs;
    }

    public int getReset_minutes() {
        return reset_minutes;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The getter keeps the field's is_ prefix, giving isIs_always_play.
     */
    public boolean isIs_always_play() {
        return is_always_play;
    }

    public void setAlbum_ids(String album_ids) {
        this.album_ids = album_ids;
    }

    public void setAlways_play_url(String always_play_url) {
        this.always_play_url = always_play_url;
    }

    public void setConfigs(List<TeaTimerInfo> configs) {
        this.configs = configs;
    }

    public void setIs_always_play(boolean is_always_play) {
        this.is_always_play = is_always_play;
    }

    public void setReset_minutes(int reset_minutes) {
        this.reset_minutes = reset_minutes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
