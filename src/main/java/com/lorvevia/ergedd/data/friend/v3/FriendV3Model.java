package com.lorvevia.ergedd.data.friend.v3;

/**
 * A cooperation brand in the list; uri is the link it opens.
 */
public class FriendV3Model {

    private String title;
    private String cover;
    private String uri;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUri() {
        return uri;
    }
}
