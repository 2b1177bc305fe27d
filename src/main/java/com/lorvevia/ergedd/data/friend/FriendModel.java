package com.lorvevia.ergedd.data.friend;

import com.lorvevia.ergedd.data.Album;

import java.util.List;

/**
 * A brand page as the server sends it. The page also uses it for its rows: type 1 head, 2
 * description, 3 album (album, index from 1), 4 topics title, 5 past topic (topics).
 */
public class FriendModel {

    private int album_id;
    private FriendImageMode image;
    private FriendImageMode bg_image;
    private FriendImageMode logo;
    private FriendColorMode color;
    private String description;
    private List<Album> albums;
    private int index;

    public int type;
    public Album album;
    public PastTopicsModule topics;
    public List<PastTopicsModule> topicsList;

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public FriendImageMode getImage() {
        return image;
    }

    public void setImage(FriendImageMode image) {
        this.image = image;
    }

    public FriendImageMode getBg_image() {
        return bg_image;
    }

    public void setBg_image(FriendImageMode bg_image) {
        this.bg_image = bg_image;
    }

    public FriendImageMode getLogo() {
        return logo;
    }

    public void setLogo(FriendImageMode logo) {
        this.logo = logo;
    }

    public FriendColorMode getColor() {
        return color;
    }

    public void setColor(FriendColorMode color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A past brand topic; id opens its brand page.
     */
    public static class PastTopicsModule {

        public String id;
        public String logo;
    }
}
