package com.lorvevia.ergedd.data.friend;

/**
 * An image of a brand page with its size in pixels (0 when unknown).
 */
public class FriendImageMode {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
