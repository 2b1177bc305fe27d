package com.lorvevia.ergedd.data.shield;

/**
 * A blocked video, audio or audio album.
 */
public class BlockBean {
    private int id;
    private String name;
    private String cover;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
