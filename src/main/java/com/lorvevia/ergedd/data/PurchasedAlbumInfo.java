/*
 * Wraps one purchase record whose data payload stays a raw JsonObject until getData parses it.
 * getData picks the target class from data_type: "albums" gives PurAlbum and "playlists" gives
 * AudioPlaylistModel. After a successful parse it copies that model's expiry into updated_at, so
 * reading the data also changes updated_at. Any other data_type returns the raw JsonObject, and a
 * null payload returns null.
 */
package com.lorvevia.ergedd.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

public class PurchasedAlbumInfo {

    private int id;
    private int uid;
    private String data_type;
    private int data_id;
    private String app;
    private double money;
    private int status;

    //专辑:albums, 儿歌:playlists
    private JsonObject data;
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Parses again with a new Gson on every call. For example, data_type "albums" with a valid
     * payload returns a PurAlbum, and updated_at becomes its expires_at, even if that is null. If
     * parsing throws, getmModel returns null, updated_at is left as it was, and null is returned
     * rather than the raw object.
     */
    public Object getData() {
        if (data != null) {
            // The constant is on the left, so a null data_type falls through without throwing.
            if ("albums".equals(data_type)) {
                PurAlbum purAlbum = (PurAlbum) getmModel(PurAlbum.class);
                //专辑已购时间
                if (purAlbum != null) {
                    setUpdated_at(purAlbum.getExpires_at());
                }
                return purAlbum;
            } else if ("playlists".equals(data_type)) {
                AudioPlaylistModel modelModel = (AudioPlaylistModel) getmModel(AudioPlaylistModel.class);
                //儿歌专辑已购时间
                if (modelModel != null) {
                    setUpdated_at(modelModel.getExpires_at());
                }
                return modelModel;
            }
        }
        return data;
    }

    /**
     * Gives the unparsed object without the updated_at side effect of getData.
     */
    public JsonObject getRealData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Turns data back into JSON text and parses it into cls. Any exception, including a
     * NullPointerException when data is null, is caught and becomes null. The caller must cast the
     * result to cls.
     */
    public Object getmModel(Class<?> cls) {
        try {
            return new Gson().fromJson(data.toString(), cls);
        } catch (Exception e) {
            return null;
        }
    }
}
