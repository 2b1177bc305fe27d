/*
 * Maps one row of the VideoPlayHistoryInfo table through ORMLite annotations, holding a playlist's
 * name, a playlist information string and the play index within it, together with the time the
 * entry was saved. Instances are built either fresh, which stamps the current time, or with every
 * column given, and the getters and setters cover the playlist fields only.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <p>
 * 播放视频信息表
 * </p>
 */
@DatabaseTable(tableName = "VideoPlayHistoryInfo")
@Deprecated
public class VideoPlayHistoryInfo {
    public static String TABLE_NAME = "VideoPlayHistoryInfo";

    /**
     * The primary key is never generated; only the five-argument constructor assigns it, so
     * entries from the other constructors keep 0.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    /**
     * Milliseconds since the epoch; this class exposes no getter or setter for it.
     */
    @DatabaseField
    private long saveTime;

    @DatabaseField
    private int playIndex;

    @DatabaseField()
    private String playlistName;

    @DatabaseField()
    private String playlistInformation;

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public VideoPlayHistoryInfo() {
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public String getPlaylistInformation() {
        return playlistInformation;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setPlaylistInformation(String playlistInformation) {
        this.playlistInformation = playlistInformation;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * Leaves id at 0 and stamps saveTime with System.currentTimeMillis().
     */
    public VideoPlayHistoryInfo(int playIndex, String playlistInformation, String playlistName) {
        this.playIndex = playIndex;
        this.playlistName = playlistName;
        this.playlistInformation = playlistInformation;
        this.saveTime = System.currentTimeMillis();
    }

    public VideoPlayHistoryInfo(int id, long saveTime, int playIndex, String playlistInformation, String playlistName) {
        this.id = id;
        this.saveTime = saveTime;
        this.playIndex = playIndex;
        this.playlistName = playlistName;
        this.playlistInformation = playlistInformation;
    }

}
