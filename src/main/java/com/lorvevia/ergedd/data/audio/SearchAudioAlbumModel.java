/*
 * Carries one searched audio playlist's id, name, images, description and count, plus the members
 * it inherits from BaseSearchReport; it is Serializable for Java serialization.
 */
package com.lorvevia.ergedd.data.audio;

import com.lorvevia.ergedd.data.BaseSearchReport;

import java.io.Serializable;

/**
 * An audio playlist found by a search.
 */
public class SearchAudioAlbumModel extends BaseSearchReport implements Serializable {

    private int id;
    private String name;
    private String image;
    private String square_image_url;
    /**
     * Unlike the other image fields this is an array, and it stays null when no value is set, so
     * check it before indexing.
     */
    private String[] square_image_url_corner;
    private String description;
    /**
     * It is an int, so an absent value reads as 0.
     */
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSquare_image_url() {
        return square_image_url;
    }

    public String[] getSquare_image_url_corner() {
        return square_image_url_corner;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }
}
