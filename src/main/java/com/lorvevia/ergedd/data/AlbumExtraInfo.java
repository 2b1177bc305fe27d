/*
 * Carries the gift and IP text fields attached to an album through plain getters and setters, with
 * no logic of its own.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * Album holds this object in a non-transient field, so it must be Serializable for an Album
 * carrying it to be serialized with Java serialization.
 */
public class AlbumExtraInfo implements Serializable {

    private String gift_image;
    private String gift_detail;
    private String gift_name;
    private String ip_name;
    private String gift_title;
    private String gift_cost;

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getGift_detail() {
        return gift_detail;
    }

    public void setGift_detail(String gift_detail) {
        this.gift_detail = gift_detail;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getIp_name() {
        return ip_name;
    }

    public void setIp_name(String ip_name) {
        this.ip_name = ip_name;
    }

    public String getGift_title() {
        return gift_title;
    }

    public void setGift_title(String gift_title) {
        this.gift_title = gift_title;
    }

    public String getGift_cost() {
        return gift_cost;
    }

    public void setGift_cost(String gift_cost) {
        this.gift_cost = gift_cost;
    }
}
