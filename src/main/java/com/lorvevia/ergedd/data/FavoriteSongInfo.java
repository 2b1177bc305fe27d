/*
 * Maps one favorite song to a row of the FavoriteSongList table through ORMLite annotations, with
 * plain getters and setters over private fields. The id is the primary key, and song_type carries
 * its own index for lookups by type. ORMLite builds rows through the no-argument constructor,
 * while callers can use the full constructor, which leaves song_index at its default of 0.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FavoriteSongList")
public class FavoriteSongInfo {

    /**
     * Primary key, indexed and unique; it starts at -1 until a constructor or setId assigns a real
     * id.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id = -1;
    /**
     * Indexed separately so queries that filter by song type can use the index instead of scanning
     * the table.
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

    /**
     * Not a constructor parameter, so it stays 0 unless setSong_index is called.
     */
    @DatabaseField
    private int song_index = 0;

    @DatabaseField
    private String song_url;

    @DatabaseField
    private String song_lyrics_url;

    @DatabaseField
    private int song_copy_right_type;

    @DatabaseField
    private String copyright_name;

    @DatabaseField
    private int song_play_count;

    @DatabaseField
    private int song_status;

    @DatabaseField
    private String song_iqiyi_fileid;

    /**
     * Holds the same literal as the tableName in the annotation, so query code can name the table
     * without repeating the string. The two must be changed together, or queries built from this
     * constant reach a different table.
     */
    public static String TABLE_NAME = "FavoriteSongList";

    /**
     * Fills every column except song_index, in the order given. Values are stored with no checks,
     * and many int and String parameters sit next to each other, so swapped arguments go
     * unnoticed.
     */
    public FavoriteSongInfo(int id, int song_type, String song_name, int song_age_type, String song_image, String song_image_suffix, String song_url, String song_lyrics_url, int song_copy_right_type, String copyright_name, int song_play_count, int song_status, String song_iqiyi_fileid) {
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
        this.song_play_count = song_play_count;
        this.song_status = song_status;
        this.song_iqiyi_fileid = song_iqiyi_fileid;
    }

    /**
     * No-argument constructor that ORMLite needs to create instances when it reads rows; fields
     * keep their declared defaults, id -1 and song_index 0.
     */
    public FavoriteSongInfo() {
    }

    public String getCopyright_name() {
        return copyright_name;
    }

    public int getId() {
        return id;
    }

    public int getSong_age_type() {
        return song_age_type;
    }

    public int getSong_copy_right_type() {
        return song_copy_right_type;
    }

    public String getSong_image() {
        return song_image;
    }

    public String getSong_image_suffix() {
        return song_image_suffix;
    }

    public int getSong_index() {
        return song_index;
    }

    public String getSong_iqiyi_fileid() {
        return song_iqiyi_fileid;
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

    public void setCopyright_name(String copyright_name) {
        this.copyright_name = copyright_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSong_age_type(int song_age_type) {
        this.song_age_type = song_age_type;
    }

    public void setSong_copy_right_type(int song_copy_right_type) {
        this.song_copy_right_type = song_copy_right_type;
    }

    public void setSong_image(String song_image) {
        this.song_image = song_image;
    }

    public void setSong_image_suffix(String song_image_suffix) {
        this.song_image_suffix = song_image_suffix;
    }

    public void setSong_index(int song_index) {
        this.song_index = song_index;
    }

    public void setSong_iqiyi_fileid(String song_iqiyi_fileid) {
        this.song_iqiyi_fileid = song_iqiyi_fileid;
    }

    public void setSong_lyrics_url(String song_lyrics_url) {
        this.song_lyrics_url = song_lyrics_url;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setSong_play_count(int song_play_count) {
        this.song_play_count = song_play_count;
    }

    public void setSong_status(int song_status) {
        this.song_status = song_status;
    }

    public void setSong_type(int song_type) {
        this.song_type = song_type;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }
}
