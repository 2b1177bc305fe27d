/*
 * Describes the running install and keeps one process-wide current instance of it. The fields
 * cover keys, model, brand, CPU arch, OS, app version, push client id, profile data, server time
 * and IP. getCurrent fills the shared instance lazily, first from the JSON stored in
 * AppPreferences and otherwise from getDefault, which builds one from device and channel helpers.
 * setCurrent replaces the instance and, when it is non-null, writes its JSON and the current time
 * back to preferences. That is why a later cold start finds it again through getCurrent.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.JSONUtil;

import java.io.Serializable;

public class Device implements Serializable {

    /**
     * The gender codes start at 1, and a new Device starts with GENDER_UNKNOWN rather than 0.
     */
    public static final int GENDER_UNKNOWN = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_MALE = 3;
    public String api_key;
    public String device_key;
    public String model;
    public String brand;
    public String cpu_arch;
    public String osc;
    public String osv;
    public String version;
    public String getui_client_id;
    public String nickname;
    public int grade;
    public int gender = GENDER_UNKNOWN;
    public long birthday;
    public long server_time;
    public String ip;

    /**
     * This shared cache is read and written by getCurrent and setCurrent, and it stays null until
     * one of them runs.
     */
    private static Device current;

    /**
     * Returns the cached instance, which is never null here because a default is built when
     * nothing could be loaded.
     */
    public static Device getCurrent() {
        if (current == null) {
            // If reading or parsing throws an exception, it is swallowed and current stays null,
            // so the default below is used instead.
            try {
                String deviceJson = AppPreferences.getInstance(AppContext.getApplication()).getDevice();
                if (!TextUtils.isEmpty(deviceJson)) {
                    current = JSONUtil.toObject(deviceJson, Device.class);
                }
            } catch (Exception ignored) {
            }
        }
        // This check also covers an empty stored string and a parse that returns null.
        if (current == null) {
            // The default is cached but not saved; only setCurrent writes to preferences.
            current = getDefault();
        }
        return current;
    }

    /**
     * Builds a fresh instance with osc set to "Android" and version taken from getAppVersion.
     * Nickname, grade, birthday, server_time, ip and the push client id keep their defaults, and
     * gender stays GENDER_UNKNOWN.
     */
    public static Device getDefault() {
        Device device = new Device();
        device.setBrand(DeviceUtils.getBrand());
        device.setCpu_arch(DeviceUtils.getCPUArch());
        device.setApi_key(ChannelUtil.getAPIKEY());
        device.setDevice_key(DeviceUtils.getDeviceId(AppContext.getApplication()));
        device.setModel(DeviceUtils.getModel());
        device.setOsc("Android");
        device.setOsv(DeviceUtils.getOSVersion());
        device.setVersion(getAppVersion());
        return device;
    }

    /**
     * Passing null clears the cache without touching preferences, so the next getCurrent reloads
     * the last stored JSON.
     */
    public static void setCurrent(Device current) {
        Device.current = current;
        if (current != null) {
            AppPreferences.getInstance(AppContext.getApplication()).setDevice(JSONUtil.toJSON(current));
            // Records the save time in milliseconds next to the stored JSON.
            AppPreferences.getInstance(AppContext.getApplication()).setDeviceUpdateTime(System.currentTimeMillis());
        }
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getDevice_key() {
        return device_key;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public String getOsc() {
        return osc;
    }

    public void setOsc(String osc) {
        this.osc = osc;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGetui_client_id() {
        return getui_client_id;
    }

    public void setGetui_client_id(String getui_client_id) {
        this.getui_client_id = getui_client_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    /**
     * Returns a constant string, which getDefault uses as the version.
     */
    public static String getAppVersion() {
        return "1.1.8";
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
