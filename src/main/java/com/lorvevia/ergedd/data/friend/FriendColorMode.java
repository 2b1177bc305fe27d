/*
 * Plain holder for a brand page's four colour strings. No method here writes a field, so each
 * getter returns whatever the parser set, or null when the key was missing.
 */
package com.lorvevia.ergedd.data.friend;

/**
 * Colours of a brand page, as colour strings.
 */
public class FriendColorMode {

    private String global_bg_color;
    private String description_color;
    private String album_title_color;
    private String album_border_color;

    public String getGlobal_bg_color() {
        return global_bg_color;
    }

    public String getDescription_color() {
        return description_color;
    }

    public String getAlbum_title_color() {
        return album_title_color;
    }

    public String getAlbum_border_color() {
        return album_border_color;
    }
}
