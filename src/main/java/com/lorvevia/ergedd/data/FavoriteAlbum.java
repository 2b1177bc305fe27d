/*
 * Stores a favorited album as a database row through ORMLite field annotations and converts
 * between that row and the Album model. converseToAlbum builds a new Album from every stored
 * field, and copyFromAlbum fills this row from an Album. The two methods must list the same
 * fields, so a field added to only one of them is lost on a round trip. copyFromAlbum stamps
 * updateTime with the current clock instead of taking the album's value.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/***
 * 收藏的专辑
 */
public class FavoriteAlbum {

    /**
     * Primary key, indexed and unique, so two favorites with the same album id cannot both be
     * stored as separate rows.
     */
    @DatabaseField( id=true , index = true , unique = true)
    public int id; //专辑ID
    @DatabaseField
    public String name; //专辑名称
    @DatabaseField
    public String image_url; // 图片URL
    @DatabaseField
    public String icon_gif; //gif动图icon
    /**
     * Private, so both conversion methods reach it through getImage_ver on this class and
     * getImage_ver or setImage_ver on Album.
     */
    @DatabaseField
    private String image_ver;
    @DatabaseField
    public String description;
    @DatabaseField
    public int status;
    @DatabaseField
    public String publisher_name;
    @DatabaseField
    public int video_count; //包含视频数量
    @DatabaseField
    public long play_count;
    @DatabaseField
    public int album_category_id;
    @DatabaseField
    public String icon_url;
    @DatabaseField
    public int video_index;     // 当前播放的索引值

    /**
     * Private like image_ver; it is read through getIs_vip here and written from album.getIs_vip()
     * in copyFromAlbum.
     */
    @DatabaseField
    private int is_vip;
    // 版权敏感字段
    @DatabaseField
    public int copyright_sensitive = 0;
    /**
     * Kept as one string column rather than a list, so any structure inside it is left to the code
     * that reads it.
     */
    @DatabaseField
    public String relatedVideos;
    /**
     * Epoch milliseconds; copyFromAlbum overwrites it with the current clock, so it records when
     * the favorite was last copied in, not when the album changed.
     */
    @DatabaseField
    public long updateTime;


    /**
     * DataType.SERIALIZABLE makes ORMLite store the whole array as serialized Java bytes in one
     * column, so single elements cannot be queried.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] image_ver_corner;

    /**
     * Stored the same way as image_ver_corner, as one serialized column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] image_url_corner;

    @DatabaseField
    private String image_url_origin;

    @DatabaseField
    private String image_ver_origin;

    /**
     * Returns a new Album carrying every stored field, including the stored updateTime; private
     * fields on both sides go through getters and setters.
     */
    public Album converseToAlbum() {
        Album album = new Album();
        album.id = id;
        album.name = name;
        album.image_url = image_url;
        album.icon_gif = icon_gif;
        album.setImage_ver(getImage_ver());
        album.description = description;
        album.status = status;
        album.publisher_name = publisher_name;
        album.video_count = video_count;
        album.play_count = play_count;
        album.album_category_id = album_category_id;
        album.icon_url = icon_url;
        album.video_index = video_index;
        album.copyright_sensitive = copyright_sensitive;
        album.relatedVideos = relatedVideos;
        album.updateTime = updateTime;
        album.setIs_vip(getIs_vip());
        album.setImage_url_corner(image_url_corner);
        album.setImage_ver_corner(image_ver_corner);
        album.setImage_url_origin(image_url_origin);
        album.setImage_ver_origin(image_ver_origin);
        return album;
    }

    /**
     * Overwrites every field of this row from album, including id, so reusing one FavoriteAlbum
     * for another album changes its key. updateTime takes the current clock value whatever
     * album.updateTime holds.
     */
    public void copyFromAlbum(Album album) {
        id = album.id;
        name = album.name;
        image_url = album.image_url;
        icon_gif = album.icon_gif;
        image_ver = album.getImage_ver();
        description = album.description;
        status = album.status;
        publisher_name = album.publisher_name;
        video_count = album.video_count;
        play_count = album.play_count;
        album_category_id = album.album_category_id;
        icon_url = album.icon_url;
        video_index = album.video_index;
        copyright_sensitive = album.copyright_sensitive;
        relatedVideos = album.relatedVideos;
        updateTime = System.currentTimeMillis();
        is_vip = album.getIs_vip();
        image_url_corner = album.getImage_url_corner();
        image_ver_corner = album.getImage_ver_corner();
        image_url_origin = album.getImage_url_origin();
        image_ver_origin = album.getImage_ver_origin();
    }

    public int getAlbum_category_id() {
        return album_category_id;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon_gif() {
        return icon_gif;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String[] getImage_url_corner() {
        return image_url_corner;
    }

    public String getImage_url_origin() {
        return image_url_origin;
    }

    public String getImage_ver() {
        return image_ver;
    }

    public String[] getImage_ver_corner() {
        return image_ver_corner;
    }

    public String getImage_ver_origin() {
        return image_ver_origin;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getName() {
        return name;
    }

    public long getPlay_count() {
        return play_count;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Epoch milliseconds, set by copyFromAlbum or setUpdateTime.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setAlbum_category_id(int album_category_id) {
        this.album_category_id = album_category_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon_gif(String icon_gif) {
        this.icon_gif = icon_gif;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImage_url_corner(String[] image_url_corner) {
        this.image_url_corner = image_url_corner;
    }

    public void setImage_url_origin(String image_url_origin) {
        this.image_url_origin = image_url_origin;
    }

    public void setImage_ver(String image_ver) {
        this.image_ver = image_ver;
    }

    public void setImage_ver_corner(String[] image_ver_corner) {
        this.image_ver_corner = image_ver_corner;
    }

    public void setImage_ver_origin(String image_ver_origin) {
        this.image_ver_origin = image_ver_origin;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    private static final long serialVersionUID = -63718248810350117L;

}
