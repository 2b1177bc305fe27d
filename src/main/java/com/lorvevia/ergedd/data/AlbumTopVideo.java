/*
 * Holds the id, name, image and description of the video shown atop an album; it implements
 * Serializable, so Java serialization can write the whole object.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * The video shown on top of an album page.
 */
public class AlbumTopVideo implements Serializable {

    private String id;
    private String name;
    private String image;
    private String desc;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
