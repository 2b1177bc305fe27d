/*
 * Extends Album with fields for the purchased list: expiry text, a jump type, a url, and a target
 * type and index name that Gson reads from target_type and index_name through @SerializedName.
 * PurchasedAlbumInfo.getData parses "albums" payloads into this class and copies expires_at into
 * its own updated_at.
 */
package com.lorvevia.ergedd.data;

import com.google.gson.annotations.SerializedName;

/**
 * 已购列表
 */
public class PurAlbum extends Album {

    private String expires_at;

    /**
     * Public as well as exposed through accessors, so a direct write skips setTargetType; the same
     * holds for indexName.
     */
    @SerializedName("target_type")
    public int targetType;

    @SerializedName("index_name")
    public String indexName;

    private int jumpType;

    private String url;

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }
}
