/*
 * Holds one cartoon search result, extending BaseSearchReport, with its type, id, name, two image
 * links, url and a version range as plain fields. Image sizes and versions are stored as text, so
 * any sizing or range check must parse them first.
 */
package com.lorvevia.ergedd.data;

public class SearchCartoonModel extends BaseSearchReport {

    /**
     * data_type is text; nothing here checks it against a known set.
     */
    private String data_type;
    /**
     * Width and height are text and stay null when absent, so parse them with a null check before
     * using them for layout.
     */
    private String image_width;
    private String image_height;
    /**
     * id is an int and reads 0 until set.
     */
    private int id;
    private String name;
    /**
     * squ_image and image are separate links; neither falls back to the other when empty.
     */
    private String squ_image;
    private String image;
    private String url;
    /**
     * min_version and max_version are never compared in this class; comparing them as text would
     * put "10" before "9".
     */
    private String min_version;
    private String max_version;

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSqu_image() {
        return squ_image;
    }

    public void setSqu_image(String squ_image) {
        this.squ_image = squ_image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public String getMax_version() {
        return max_version;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }
}
