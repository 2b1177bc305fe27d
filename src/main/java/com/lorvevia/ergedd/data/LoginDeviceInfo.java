/*
 * Holds one login device record as six strings (uid, IP, type, device, creation time and type
 * label) and carries it between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and both the Parcel constructor and readFromParcel read them back in
 * that same order, so all three must change together.
 */
package com.lorvevia.ergedd.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginDeviceInfo implements Parcelable {
    //设备信息
    private String uid;
    private String ip;
    private String type;
    private String device;
    private String create_time;
    private String type_str;

    /**
     * Lets callers build an empty record and fill it with the setters, alongside the Parcel
     * constructor.
     */
    public LoginDeviceInfo() {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return this.ip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDevice() {
        return this.device;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public void setType_str(String type_str) {
        this.type_str = type_str;
    }

    public String getType_str() {
        return this.type_str;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel and to size typed arrays for
     * parcelled lists.
     */
    public static final Parcelable.Creator<LoginDeviceInfo> CREATOR = new Parcelable.Creator<LoginDeviceInfo>() {
        @Override
        public LoginDeviceInfo createFromParcel(Parcel in) {
            return new LoginDeviceInfo(in);
        }

        @Override
        public LoginDeviceInfo[] newArray(int size) {
            return new LoginDeviceInfo[size];
        }
    };


    /**
     * Reads must follow the order of writeToParcel exactly; reordering or adding a field shifts
     * every later value into the wrong field.
     */
    public LoginDeviceInfo(Parcel in) {
        this.uid = in.readString();
        this.ip = in.readString();
        this.type = in.readString();
        this.device = in.readString();
        this.create_time = in.readString();
        this.type_str = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.ip);
        dest.writeString(this.type);
        dest.writeString(this.device);
        dest.writeString(this.create_time);
        dest.writeString(this.type_str);
    }

    /**
     * Refills this existing object from a parcel in the same order as the Parcel constructor,
     * overwriting all six fields.
     */
    public void readFromParcel(Parcel in) {
        this.uid = in.readString();
        this.ip = in.readString();
        this.type = in.readString();
        this.device = in.readString();
        this.create_time = in.readString();
        this.type_str = in.readString();
    }


}
