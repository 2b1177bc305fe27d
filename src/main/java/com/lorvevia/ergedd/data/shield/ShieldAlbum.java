/*
 * An album entry that Android can pass as a Parcelable, with its identity resting on its id.
 * writeToParcel and the Parcel constructor move seven fields, strings and ints mixed, in the same
 * order. The ImageModel value is not part of the parcel, so an unparcelled album has a null value
 * until setValue is called.
 */
package com.lorvevia.ergedd.data.shield;

import android.os.Parcel;
import android.os.Parcelable;

public class ShieldAlbum implements Parcelable {
    private String id;
    private String data_type;
    private String data_id;
    private ImageModel value;
    private int video_count;
    private int status;
    private String url;
    private String name;

    /**
     * The read types must match the writes too: video_count and status are ints, placed between
     * the data_id and url strings.
     */
    public ShieldAlbum(Parcel in) {
        id = in.readString();
        data_type = in.readString();
        data_id = in.readString();
        video_count = in.readInt();
        status = in.readInt();
        url = in.readString();
        name = in.readString();
    }

    /**
     * Only the id decides equality, so two albums with the same id are equal even if their names
     * or counts differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShieldAlbum album = (ShieldAlbum) o;
        return getId().equals(album.id);
    }

    public String getData_id() {
        return data_id;
    }

    public String getData_type() {
        return data_type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public ImageModel getValue() {
        return value;
    }

    public int getVideo_count() {
        return video_count;
    }

    /**
     * Hashes the id alone, matching equals, so albums with the same id act as one key in hash sets
     * and maps.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(ImageModel value) {
        this.value = value;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public static final Creator<ShieldAlbum> CREATOR = new Creator<ShieldAlbum>() {
        @Override
        public ShieldAlbum createFromParcel(Parcel source) {
            return new ShieldAlbum(source);
        }

        @Override
        public ShieldAlbum[] newArray(int size) {
            return new ShieldAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the constructor reads; value is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(data_type);
        dest.writeString(data_id);
        dest.writeInt(video_count);
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeString(name);
    }
}
