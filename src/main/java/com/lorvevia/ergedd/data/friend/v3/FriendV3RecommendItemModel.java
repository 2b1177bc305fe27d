package com.lorvevia.ergedd.data.friend.v3;

/**
 * An item of a recommended brand; uri is the link it opens.
 */
public class FriendV3RecommendItemModel {

    private String cover;
    private String uri;

    public String getCover() {
        return cover;
    }

    public String getUri() {
        return uri;
    }
}
