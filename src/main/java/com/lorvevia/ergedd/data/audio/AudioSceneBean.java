/*
 * Holds one scene's display data: a title, a background image, several background colour strings
 * for album states, and a list of AlbumsBean entries. The nested AlbumsBean carries a title, a
 * cover, a playlist id and a count, and can be written to and rebuilt from an Android Parcel
 * through its constructor and CREATOR. Both classes use plain getters and setters with no
 * validation, so any field, including the album list, may be null.
 */
package com.lorvevia.ergedd.data.audio;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class AudioSceneBean implements Parcelable {

    private int id;
    private String title;
    private String bg_image;
    private String bg_color;
    private String bg_color_album_selected;
    private String bg_color_album_default;
    private String bg_color_album_playing;
    /**
     * Each entry is an AlbumsBean; its playlist_id is the value a caller has for reaching that
     * album's playlist.
     */
    private List<AlbumsBean> albums;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getBg_color_album_selected() {
        return bg_color_album_selected;
    }

    public void setBg_color_album_selected(String bg_color_album_selected) {
        this.bg_color_album_selected = bg_color_album_selected;
    }

    public String getBg_color_album_default() {
        return bg_color_album_default;
    }

    public void setBg_color_album_default(String bg_color_album_default) {
        this.bg_color_album_default = bg_color_album_default;
    }

    public String getBg_color_album_playing() {
        return bg_color_album_playing;
    }

    public void setBg_color_album_playing(String bg_color_album_playing) {
        this.bg_color_album_playing = bg_color_album_playing;
    }

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumsBean> albums) {
        this.albums = albums;
    }

    /**
     * One album tile in a scene; its Parcel constructor and writeToParcel must read and write the
     * same four fields in the same order.
     */
    public static class AlbumsBean implements Parcelable {

        private String title;
        private String cover;
        private int playlist_id;
        private int count;

        /**
         * Reads title, cover, playlist_id and count in exactly the order writeToParcel writes
         * them; reordering either side makes every later field read the wrong bytes.
         */
        public AlbumsBean(Parcel in) {
            title = in.readString();
            cover = in.readString();
            playlist_id = in.readInt();
            count = in.readInt();
        }

        @Override
        public int describeContents() {
            // Zero means no special objects such as file descriptors are carried in the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(cover);
            dest.writeInt(playlist_id);
            dest.writeInt(count);
        }

        /**
         * Android uses this to rebuild AlbumsBean instances and arrays of them when a parcel is
         * unmarshalled.
         */
        public static final Creator<AlbumsBean> CREATOR = new Creator<AlbumsBean>() {
            @Override
            public AlbumsBean createFromParcel(Parcel in) {
                return new AlbumsBean(in);
            }

            @Override
            public AlbumsBean[] newArray(int size) {
                return new AlbumsBean[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getPlaylist_id() {
            return playlist_id;
        }

        public void setPlaylist_id(int playlist_id) {
            this.playlist_id = playlist_id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are flattened by this class.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {

    }
}
