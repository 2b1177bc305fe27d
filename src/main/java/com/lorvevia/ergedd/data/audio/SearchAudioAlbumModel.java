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

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
