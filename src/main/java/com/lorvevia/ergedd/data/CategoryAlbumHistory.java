/*
 * Maps to an ORMLite row that stores, per category id, an album's image, name and id, a video id
 * and an update timestamp. Each annotated field becomes a column, and the getters and setters only
 * read or write it.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DatabaseField;

public class CategoryAlbumHistory {
    /**
     * The database generates this key on insert, so a new row should leave it at 0. The column is
     * also indexed and unique.
     */
    @DatabaseField(generatedId = true, index = true, unique = true)
    private int id;
    /**
     * The category id is stored as a string, while album_id and video_id are ints.
     */
    @DatabaseField
    private String category_id;
    @DatabaseField
    private String album_img;
    @DatabaseField
    private String album_name;
    @DatabaseField
    private int album_id;
    @DatabaseField
    private int video_id;
    /**
     * Unlike the other columns this one is public, so it can be written directly as well as
     * through setUpdateTime. Callers decide what unit the long is in.
     */
    @DatabaseField
    public long updateTime;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getAlbum_img() {
        return album_img;
    }

    public void setAlbum_img(String album_img) {
        this.album_img = album_img;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
