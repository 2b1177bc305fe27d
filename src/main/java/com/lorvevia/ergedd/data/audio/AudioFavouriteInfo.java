/*
 * Persists an audio track as an ORMLite row in the AudioFavouriteInfo table, holding eleven flat
 * metadata fields and no serialized model. createAudioFavouriteInfo copies those fields out of an
 * AudioModel, and getAudioModel builds a fresh AudioModel back from them. The class is marked
 * deprecated, so any use of it raises a compiler warning.
 */
package com.lorvevia.ergedd.data.audio;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Audio 数据实体类
 */

@DatabaseTable(tableName = "AudioFavouriteInfo")
@Deprecated
public class AudioFavouriteInfo {

    /**
     * Not a column; it repeats the annotation's table name literal, so both must change together.
     */
    public static String TABLE_NAME = "AudioFavouriteInfo";

    /**
     * Primary key copied from the AudioModel id, so saving a second favourite for the same track
     * targets the existing row.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resource;
    @DatabaseField
    private int play_count;
    @DatabaseField
    private int age_type;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;
    @DatabaseField
    private String singer;
    @DatabaseField
    private int authorize;
    @DatabaseField
    private int status;

    /**
     * Needed by ORMLite to create instances when reading rows.
     */
    public AudioFavouriteInfo() {
    }

    /**
     * Sets all eleven columns in one call; createAudioFavouriteInfo uses it.
     */
    public AudioFavouriteInfo(int id, String name, String image, String resource, int play_count, int age_type, int copyright_type, String copyright_name, String singer, int authorize, int status) {
        super();
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.singer = singer;
        this.authorize = authorize;
        this.status = status;
    }

    /**
     * Unlike the download record's factory, this has no null check, so a null model throws
     * NullPointerException on the first getter call. Duration and lyric URL are not stored here,
     * so they do not survive the round trip.
     */
    public static AudioFavouriteInfo createAudioFavouriteInfo(AudioModel audioModel) {
        int id = audioModel.getId();
        String name = audioModel.getName();
        int age_type = audioModel.getAgeType();
        int authorize = audioModel.getAuthorize();
        String copyright_name = audioModel.getCopyrightName();
        int copyright_type = audioModel.getCopyrightType();
        String image = audioModel.getImage();
        int play_count = audioModel.getPlayCount();
        String resource = audioModel.getResource();
        String singer = audioModel.getSinger();
        int status = audioModel.getStatus();

        return new AudioFavouriteInfo(id, name, image, resource, play_count, age_type, copyright_type, copyright_name, singer, authorize, status);
    }

    /**
     * Returns a new AudioModel on each call, so changes to it are not written back here; the last
     * constructor argument is a constant empty string rather than a stored column.
     */
    public AudioModel getAudioModel() {

        return new AudioModel(id, name, image, resource, play_count, age_type, copyright_type, copyright_name, singer, authorize, status, "");
    }

    public int getAge_type() {
        return age_type;
    }

    public void setAge_type(int age_type) {
        this.age_type = age_type;
    }

    public int getAuthorize() {
        return authorize;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public String getCopyright_name() {
        return copyright_name;
    }

    public void setCopyright_name(String copyright_name) {
        this.copyright_name = copyright_name;
    }

    public int getCopyright_type() {
        return copyright_type;
    }

    public void setCopyright_type(int copyright_type) {
        this.copyright_type = copyright_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
