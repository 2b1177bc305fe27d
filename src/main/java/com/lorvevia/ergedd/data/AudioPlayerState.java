/*
 * Keeps the audio player's playlist, index and play position in one static cached instance,
 * persisted as JSON through AppPreferences. getCurrent loads the saved JSON on first use and hides
 * a state with no audios by returning null. setCurrent replaces the cache and writes it back.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerState {

    public boolean searchStatus;


    /**
     * Same as getCurrent but holding the class lock; getCurrent and setCurrent take no lock, so
     * only callers of this method exclude one another.
     */
    public synchronized static AudioPlayerState getCurrentByAsync() {
        return getCurrent();
    }

    public static AudioPlayerState getCurrent() {
        // Loading happens only while the cache is null; an empty preference or a parse error
        // leaves it null, so the next call tries again.
        if (AudioPlayerState.current == null) {
            try {
                String data = AppPreferences.getInstance(AppContext.getApplication()).getAudioPlayerState();
                if (!TextUtils.isEmpty(data)) {
                    AudioPlayerState.current = JSONUtil.toObject(data, AudioPlayerState.class);
                }
            } catch (Exception e) {

            }
        }
        // A state with a null or empty audios list is reported as null yet stays cached, so later
        // calls skip reloading and keep returning null until setCurrent stores another state.
        if (AudioPlayerState.current == null || AudioPlayerState.current.getAudios() == null || AudioPlayerState.current.getAudios().size() == 0) {
            return null;
        }
        return AudioPlayerState.current;
    }

    public static void setCurrent(AudioPlayerState current) {
        AudioPlayerState.current = current;
        // Writes a snapshot: edits made later to the cached object reach storage only when
        // setCurrent is called again.
        AppPreferences.getInstance(AppContext.getApplication()).setAudioPlayerState(JSONUtil.toJSON(current));
    }

    private static AudioPlayerState current = null;

    public int index;
    public long currentPlayPosition;
    public int playlistId;
    public int playlistCount;
    public String playListName;
    public long songDuration;
    public List<AudioModel> audios = new ArrayList<>();

    public List<AudioModel> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioModel> audios) {
        this.audios = audios;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSearchStatus() {
        return searchStatus;
    }

    public void setSearchStatus(boolean searchStatus) {
        this.searchStatus = searchStatus;
    }

    public String getPlayListName() {
        return playListName;
    }

    public void setPlayListName(String playListName) {
        this.playListName = playListName;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public int getPlaySize() {
        // Example: playlistCount 30 with 5 loaded audios gives 30; playlistCount 0 with 5 audios
        // gives 5; 0 with a null list gives 0.
        if (playlistCount > 0) {
            return playlistCount;
        }
        return audios != null ? audios.size() : 0;
    }

    public int getPlaylistCount() {
        return playlistCount;
    }

    public void setPlaylistCount(int playlistCount) {
        this.playlistCount = playlistCount;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }
}
