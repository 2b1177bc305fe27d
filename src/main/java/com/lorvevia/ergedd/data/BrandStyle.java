/*
 * Holds display settings for a brand page and can be serialized: banner and background images with
 * their pixel sizes, colour strings, intro text lines, a brand image, album border and title
 * colours, and an array of albums. Every field is public and also has a getter and setter that
 * only read or write it. copyWithoutAlbums builds a new instance that takes every field except
 * albums, which is left null on the copy.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class BrandStyle implements Serializable {
    public String type;
    public String banner_image_url;
    /**
     * Each image keeps its width and height as separate ints next to its URL, and both are 0 until
     * set.
     */
    public int banner_image_width;
    public int banner_image_height;
    public String banner_bg_image_url;
    public int banner_bg_image_width;
    public int banner_bg_image_height;
    public String bg_color;
    public String intro_color;
    /**
     * Holds one string per intro entry, and the whole array may be null.
     */
    public String[] intro_text;
    public String brand_image_url;
    public int brand_image_width;
    public int brand_image_height;
    public String album_border_color;
    public String album_title_color;

    /**
     * This is the only field that copyWithoutAlbums leaves out.
     */
    public Album[] albums;

    public String getBrand_image_url() {
        return brand_image_url;
    }

    public void setBrand_image_url(String brand_image_url) {
        this.brand_image_url = brand_image_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public void setBanner_image_url(String banner_image_url) {
        this.banner_image_url = banner_image_url;
    }

    public int getBanner_image_width() {
        return banner_image_width;
    }

    public void setBanner_image_width(int banner_image_width) {
        this.banner_image_width = banner_image_width;
    }

    public int getBanner_image_height() {
        return banner_image_height;
    }

    public void setBanner_image_height(int banner_image_height) {
        this.banner_image_height = banner_image_height;
    }

    public String getBanner_bg_image_url() {
        return banner_bg_image_url;
    }

    public void setBanner_bg_image_url(String banner_bg_image_url) {
        this.banner_bg_image_url = banner_bg_image_url;
    }

    public int getBanner_bg_image_width() {
        return banner_bg_image_width;
    }

    public void setBanner_bg_image_width(int banner_bg_image_width) {
        this.banner_bg_image_width = banner_bg_image_width;
    }

    public int getBanner_bg_image_height() {
        return banner_bg_image_height;
    }

    public void setBanner_bg_image_height(int banner_bg_image_height) {
        this.banner_bg_image_height = banner_bg_image_height;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getIntro_color() {
        return intro_color;
    }

    public void setIntro_color(String intro_color) {
        this.intro_color = intro_color;
    }

    public String[] getIntro_text() {
        return intro_text;
    }

    public void setIntro_text(String[] intro_text) {
        this.intro_text = intro_text;
    }

    public Album[] getAlbums() {
        return albums;
    }

    public void setAlbums(Album[] albums) {
        this.albums = albums;
    }

    public int getBrand_image_width() {
        return brand_image_width;
    }

    public void setBrand_image_width(int brand_image_width) {
        this.brand_image_width = brand_image_width;
    }

    public int getBrand_image_height() {
        return brand_image_height;
    }

    public void setBrand_image_height(int brand_image_height) {
        this.brand_image_height = brand_image_height;
    }

    public String getAlbum_border_color() {
        return album_border_color;
    }

    public void setAlbum_border_color(String album_border_color) {
        this.album_border_color = album_border_color;
    }

    public String getAlbum_title_color() {
        return album_title_color;
    }

    public void setAlbum_title_color(String album_title_color) {
        this.album_title_color = album_title_color;
    }


    /**
     * Creates a fresh BrandStyle and passes each other field through its setter, so albums stays
     * null. Strings and ints carry over as values. intro_text, however, is handed over as the same
     * array reference, so changing an element through the copy also changes it here.
     */
    public BrandStyle copyWithoutAlbums() {
        BrandStyle brandStyle = new BrandStyle();
        brandStyle.setType(type);
        brandStyle.setBanner_image_url(banner_image_url);
        brandStyle.setBanner_image_width(banner_image_width);
        brandStyle.setBanner_image_height(banner_image_height);
        brandStyle.setBanner_bg_image_url(banner_bg_image_url);
        brandStyle.setBanner_bg_image_width(banner_bg_image_width);
        brandStyle.setBanner_bg_image_height(banner_bg_image_height);
        brandStyle.setBg_color(bg_color);
        brandStyle.setIntro_color(intro_color);
        // The setter assigns the array directly, so the copy and this instance share one array.
        brandStyle.setIntro_text(intro_text);
        brandStyle.setBrand_image_url(brand_image_url);
        brandStyle.setBrand_image_width(brand_image_width);
        brandStyle.setBrand_image_height(brand_image_height);
        brandStyle.setAlbum_border_color(album_border_color);
        brandStyle.setAlbum_title_color(album_title_color);
        return brandStyle;
    }
}
