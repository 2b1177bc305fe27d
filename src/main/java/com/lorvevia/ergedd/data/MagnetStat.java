/*
 * Holds view and click counts for one magnet id and is Serializable. Equality and hash use only
 * magnet_id, so two stats with the same id are equal whatever their counts, and a hash set keeps
 * only one per id.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class MagnetStat implements Serializable{

    public String magnet_id;
    public int view;
    public int click;

    public MagnetStat(String magnet_id, int view, int click) {
        this.magnet_id = magnet_id;
        this.view = view;
        this.click = click;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MagnetStat that = (MagnetStat) o;

        // Two null ids count as equal.
        return magnet_id != null ? magnet_id.equals(that.magnet_id) : that.magnet_id == null;

    }

    @Override
    public int hashCode() {
        return magnet_id != null ? magnet_id.hashCode() : 0;
    }

    public int getClick() {
        return click;
    }

    /**
     * getId and setId read and write magnet_id under a shorter name.
     */
    public String getId() {
        return magnet_id;
    }

    public int getView() {
        return view;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setId(String id) {
        this.magnet_id = id;
    }

    public void setView(int view) {
        this.view = view;
    }
}
