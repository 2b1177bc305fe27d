/*
 * Groups a list of item entries with height, distance, status and image duration integers, all set
 * and read through plain accessors. Being Serializable, it can only be written when the item list
 * and its entries are serializable too.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "PreInfo")
public class PreInfo implements Serializable {
    private List<PreItemInfo> item;
    private int height;
    private int distance;
    private int status;
    private int image_duration;

    public int getDistance() {
        return distance;
    }

    public int getHeight() {
        return height;
    }

    public int getImage_duration() {
        return image_duration;
    }

    /**
     * Returns the stored list itself, not a copy, and null when it was never set.
     */
    public List<PreItemInfo> getItem() {
        return item;
    }

    public int getStatus() {
        return status;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage_duration(int image_duration) {
        this.image_duration = image_duration;
    }

    public void setItem(List<PreItemInfo> item) {
        this.item = item;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
