/*
 * Describes how a video can be played: a regular and a VIP array of section entries, a CDN type
 * string and a normality flag, all set and read through plain accessors.
 */
package com.lorvevia.ergedd.data.video;

import java.io.Serializable;

public class PlayInfo implements Serializable {
    private PlayInfoSectionInfo[] sections;
    private PlayInfoSectionInfo[] vip_sections;
    private String cdn_type;
    /**
     * Starts true, so an object whose flag is never set reports the video as normal.
     */
    private boolean video_normal = true;

    public String getCdn_type() {
        return cdn_type;
    }

    /**
     * Returns the stored array itself, not a copy, so changes by the caller show up here.
     */
    public PlayInfoSectionInfo[] getSections() {
        return sections;
    }

    public PlayInfoSectionInfo[] getVip_sections() {
        return vip_sections;
    }

    public boolean isVideo_normal() {
        return video_normal;
    }

    public void setCdn_type(String cdn_type) {
        this.cdn_type = cdn_type;
    }

    public void setSections(PlayInfoSectionInfo[] sections) {
        this.sections = sections;
    }

    public void setVideo_normal(boolean video_normal) {
        this.video_normal = video_normal;
    }

    public void setVip_sections(PlayInfoSectionInfo[] vip_sections) {
        this.vip_sections = vip_sections;
    }
}
