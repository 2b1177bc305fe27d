package com.lorvevia.ergedd.data.friend.v3;

/**
 * An item of a cooperation brand page; uri is the link it opens.
 */
public class FriendBrandModel {

    private String title;
    private String cover;
    private String bg_color;
    private String font_color;
    private String uri;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getUri() {
        return uri;
    }
}
