/*
 * Serializable holder for an audio item's extra horizontal image, resource, duration and download
 * type. AudioModel keeps it as ext and reads it from parcels with readSerializable.
 */
package com.lorvevia.ergedd.data.audio;

import java.io.Serializable;

public class AudioModelImgInfo implements Serializable {
    /**
     * Fixed so serialized copies in parcels stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -6716481375672973844L;
    private String hor_image;
    private String resource;
    private double duration;
    private int download_type;

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getHor_image() {
        return hor_image;
    }

    public void setHor_image(String hor_image) {
        this.hor_image = hor_image;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
