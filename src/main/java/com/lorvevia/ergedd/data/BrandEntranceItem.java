/*
 * Holds an album id, a title, a link, a square image, a main flag and a float rank, and can be
 * serialized. The comparison orders entries by rank alone in ascending order, so sorting a list
 * puts the lowest rank first.
 */
package com.lorvevia.ergedd.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class BrandEntranceItem implements Serializable, Comparable {

    public String album_id;
    /**
     * This is the only sort key that compareTo reads; no other field affects ordering.
     */
    public float rank;
    public String is_main;
    public String title;
    public String url;
    public String squ_image;

    public String getSqu_image() {
        return squ_image;
    }

    public void setSqu_image(String squ_image) {
        this.squ_image = squ_image;
    }

    public String getIs_main() {
        return is_main;
    }

    public void setIs_main(String is_main) {
        this.is_main = is_main;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Because the class implements the raw Comparable, any object can be passed in. A
     * non-BrandEntranceItem, including null despite the annotation, compares as equal and returns
     * 0. For example, ranks 2.5 against 1.0 give 1, so 2.5 sorts after 1.0, and equal ranks give
     * 0.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o != null && o instanceof BrandEntranceItem) {
            if (this.rank == ((BrandEntranceItem) o).rank) {
                return 0;
            } else if (this.rank > ((BrandEntranceItem) o).rank) {
                return 1;
            } else {
                return -1;
            }
        }
        return 0;
    }
}
