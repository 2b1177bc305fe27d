/*
 * A set of six image strings that Android can pass between components as a Parcelable.
 * writeToParcel writes the strings in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.lorvevia.ergedd.data.shield;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {
    private String banner_left;
    private String banner_right;
    private String icon;
    private String icons;
    private String middle_ver;
    private String image_hor;

    /**
     * Reads must follow the write order in writeToParcel exactly. Swapping two lines would
     * silently put one image string into another field.
     */
    public ImageModel(Parcel in) {
        banner_left = in.readString();
        banner_right = in.readString();
        icon = in.readString();
        icons = in.readString();
        middle_ver = in.readString();
        image_hor = in.readString();
    }

    public String getBanner_left() {
        return banner_left;
    }

    public String getBanner_right() {
        return banner_right;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcons() {
        return icons;
    }

    public String getImage_hor() {
        return image_hor;
    }

    public String getMiddle_ver() {
        return middle_ver;
    }

    public void setBanner_left(String banner_left) {
        this.banner_left = banner_left;
    }

    public void setBanner_right(String banner_right) {
        this.banner_right = banner_right;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public void setImage_hor(String image_hor) {
        this.image_hor = image_hor;
    }

    public void setMiddle_ver(String middle_ver) {
        this.middle_ver = middle_ver;
    }

    /**
     * Android uses this to rebuild single objects and to allocate typed arrays when unparcelling.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in the constructor at the same position.
        dest.writeString(banner_left);
        dest.writeString(banner_right);
        dest.writeString(icon);
        dest.writeString(icons);
        dest.writeString(middle_ver);
        dest.writeString(image_hor);
    }
}
