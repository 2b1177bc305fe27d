/*
 * Describes one playable section: URL, MD5 string, duration and number as public fields, and a
 * quality key, display name and tag as private fields behind accessors.
 */
package com.lorvevia.ergedd.data.video;

public class PlayInfoSectionInfo {

    private String quality;
    private String quality_name;
    private String quality_tag;
    /**
     * These four are public as well as behind accessors, so code may read or write them directly.
     */
    public String url;
    public String md5;
    public long duration;
    public int number;

    public long getDuration() {
        return duration;
    }

    public String getMd5() {
        return md5;
    }

    public int getNumber() {
        return number;
    }

    public String getQuality() {
        return quality;
    }

    public String getQuality_name() {
        return quality_name;
    }

    /**
     * Uppercases the stored tag with the default locale on every call; a null tag makes this throw
     * NullPointerException, unlike the other getters.
     */
    public String getQuality_tag() {
        return quality_tag.toUpperCase();
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setQuality_name(String quality_name) {
        this.quality_name = quality_name;
    }

    public void setQuality_tag(String quality_tag) {
        this.quality_tag = quality_tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
