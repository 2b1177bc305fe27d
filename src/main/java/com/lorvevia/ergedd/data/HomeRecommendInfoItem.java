/*
 * Describes one home recommendation entry as read from JSON by Gson: ids, timestamps, a name, a
 * link url, a nested value block, a jump type and optional scheme data. Most values arrive as
 * strings, including counts and ids; only id and jumpType are ints. isSchemeDataEmpty gives
 * callers a single null-and-length check before they read scheme_data.
 */
package com.lorvevia.ergedd.data;

import com.google.gson.annotations.SerializedName;

public class HomeRecommendInfoItem {

    private String album_id;                // 专辑id
    private String created_at;
    private String data_id;                // 数据id
    private String data_type;
    private int id;
    /**
     * Gson fills this from the JSON key index_icon, not from imageUrl.
     */
    @SerializedName("index_icon")
    private String imageUrl;
    private String name;                // 数据名称
    private String scheme_id;           // schemeId

    private String status;
    private String updated_at;
    private String url;                 // url
    /**
     * Nested block of banner and icon strings; it is null when the JSON has no value object.
     */
    private HomeRecommendValueInfo value;
    /**
     * A string, not a number, so callers must parse it before doing any arithmetic.
     */
    private String video_count;
    /**
     * Filled from target_type. The initializer supplies 1 when that key is missing, because Gson
     * runs the implicit no-argument constructor.
     */
    @SerializedName("target_type")
    private int jumpType = 1;

    private String [] scheme_data;

    public String getAlbum_id() {
        return album_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getData_id() {
        return data_id;
    }

    public String getData_type() {
        return data_type;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getName() {
        return name;
    }

    public String[] getScheme_data() {
        return scheme_data;
    }

    public String getScheme_id() {
        return scheme_id;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUrl() {
        return url;
    }

    public HomeRecommendValueInfo getValue() {
        return value;
    }

    public String getVideo_count() {
        return video_count;
    }

    /**
     * True for a null array or one with no elements, false otherwise: null gives true, an empty
     * array gives true, and a one-element array gives false. The length check can only match 0,
     * because array lengths are never negative.
     */
    public boolean isSchemeDataEmpty() {
        if (scheme_data == null) {
            return true;
        }
        if (scheme_data.length <= 0) {
            return true;
        }
        return false;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheme_data(String[] scheme_data) {
        this.scheme_data = scheme_data;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(HomeRecommendValueInfo value) {
        this.value = value;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }
}
