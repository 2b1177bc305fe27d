/*
 * ORMLite mapping for the SongDownloadInfo table, marked deprecated. It stores song metadata, a
 * local file path, a finished flag, play counts, status and a time value. Only a few fields have
 * setters; the rest are filled by the full constructor or by ORMLite. compareTo orders songs by
 * local_play_count, highest first.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @Deprecated
 */

@DatabaseTable(tableName = "SongDownloadInfo")
@Deprecated
public class SongDownloadInfo implements Comparable<SongDownloadInfo> {

    public static String TABLE_NAME = "SongDownloadInfo";

    /**
     * With id = true, this is the primary key and the app supplies it rather than the database
     * generating it. It is -1 until the constructor or ORMLite sets it, and getSong_id reads it.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id = -1; // song id

    /**
     * Indexed, so lookups by song_type can use the index.
     */
    @DatabaseField(index = true)
    private int song_type;

    @DatabaseField
    private String song_name;

    @DatabaseField
    private int song_age_type;

    @DatabaseField
    private String song_image;

    @DatabaseField
    private String song_image_suffix;

    @DatabaseField
    private String song_url;

    @DatabaseField
    private String song_lyrics_url;

    @DatabaseField
    private int song_copy_right_type;

    @DatabaseField
    private String copyright_name;
    // local path
    @DatabaseField
    private String song_local_path;

    /**
     * Read through getIs_finished and changed through setIs_finished.
     */
    @DatabaseField
    private boolean is_finished;

    @DatabaseField
    private int song_play_count;

    @DatabaseField
    private int song_status; //0: 不可播放;  1: 可播放

    /**
     * Stored as a long; nothing in this class reads or orders by it.
     */
    @DatabaseField
    private long time;

    @DatabaseField
    private int local_play_count; //用于专辑内歌曲的排序，播放次数多的排在前面

    public SongDownloadInfo() {
        // ormlite 需要一个无参构造方法
    }

    /**
     * Sets every persisted field except local_play_count, which stays 0 until setLocal_play_count
     * is called.
     */
    public SongDownloadInfo(int id, int song_type, String song_name, int song_age_type, String song_image, String song_image_suffix, String song_url, String song_lyrics_url, int song_copy_right_type, String copyright_name, String song_local_path, boolean is_finished, int song_play_count, int song_status, long time) {
        this.id = id;
        this.song_type = song_type;
        this.song_name = song_name;
        this.song_age_type = song_age_type;
        this.song_image = song_image;
        this.song_image_suffix = song_image_suffix;
        this.song_url = song_url;
        this.song_lyrics_url = song_lyrics_url;
        this.song_copy_right_type = song_copy_right_type;
        this.copyright_name = copyright_name;
        this.song_local_path = song_local_path;
        this.is_finished = is_finished;
        this.song_play_count = song_play_count;
        this.song_status = song_status;
        this.time = time;
    }

    public String getCopyright_name() {
        return copyright_name;
    }

    public boolean getIs_finished() {
        return is_finished;
    }

    public int getLocal_play_count() {
        return local_play_count;
    }

    public int getSong_age_type() {
        return song_age_type;
    }

    public int getSong_copy_right_type() {
        return song_copy_right_type;
    }

    /**
     * Exposes the primary key field id under the song_id name.
     */
    public int getSong_id() {
        return id;
    }

    public String getSong_image() {
        return song_image;
    }

    public String getSong_image_suffix() {
        return song_image_suffix;
    }

    public String getSong_local_path() {
        return song_local_path;
    }

    public String getSong_lyrics_url() {
        return song_lyrics_url;
    }

    public String getSong_name() {
        return song_name;
    }

    public int getSong_play_count() {
        return song_play_count;
    }

    public int getSong_status() {
        return song_status;
    }

    public int getSong_type() {
        return song_type;
    }

    public String getSong_url() {
        return song_url;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public void setLocal_play_count(int local_play_count) {
        this.local_play_count = local_play_count;
    }

    public void setSong_local_path(String song_local_path) {
        this.song_local_path = song_local_path;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }

    /**
     * 播放次数多的排在前面
     */
    @Override
    public int compareTo(SongDownloadInfo another) {
        // Computes another minus this. With this at 3 and another at 5 the result is 2, so this
        // song sorts after the other. Equal counts give 0, so a stable sort such as List.sort
        // keeps their existing order.
        return -this.local_play_count + another.local_play_count;
    }
}
