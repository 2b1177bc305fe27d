package com.lorvevia.ergedd.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts: ids (device key, Android id, IMEI, OAID), model and ROM, screen size, user agents,
 * installed packages and the video codecs the device decodes.
 */
public class DeviceUtils {

    /**
     * Set by the OAID helper once the MSA SDK delivers it; empty until then.
     */
    private static String oaid = "";

    /**
     * Filled by initUaReport. Once it is non-empty, getUserAgent returns it without reading again.
     */
    private static String reportUserAgent;

    /**
     * The device key of this install: kept in the app preferences (UUID). The first call makes it
     * from the MD5 of the Android id, or from a random UUID when there is no Android id.
     */
    public static String getDeviceId(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        String deviceId = preferences.getUuid();
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                deviceId = MD5Util.getMd5Value(androidId);
            } else {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            preferences.setUuid(deviceId);
        }
        return deviceId;
    }

    /**
     * Read once from Settings.Secure and then kept in the preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        String androidId = preferences.getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            preferences.setAndroidId(androidId);
        }
        return androidId == null ? "" : androidId;
    }

    /**
     * The IMEIs of slots 0 and 1; a slot that cannot be read (no permission, no modem) is "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String[] getIMEI(Context context) {
        String[] ids = {"", ""};
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                for (int slot = 0; slot < ids.length; slot++) {
                    String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
                    ids[slot] = imei == null ? "" : imei;
                }
            }
        } catch (Exception ignored) {
        }
        return ids;
    }

    public static String getImei(Context context) {
        return getIMEI(context)[0];
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String value) {
        oaid = value == null ? "" : value;
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT == null ? "" : Build.PRODUCT;
    }

    /**
     * Manufacturer and model, e.g. "Xiaomi 2201123C".
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCPUArch() {
        return System.getProperty("os.arch", "");
    }

    /**
     * The preferred ABI, e.g. "arm64-v8a".
     */
    public static String getABI() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    private static boolean isManufacturer(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return isManufacturer("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei", "honor");
    }

    /**
     * A large screen layout (at least 600 dp on the short side) counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Whether a package is installed on the device.
     */
    public static boolean checkPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppContext.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The system's HTTP user agent (the http.agent property).
     */
    public static String getUA() {
        return System.getProperty("http.agent", "");
    }

    /**
     * The default WebView user agent; "" if the WebView cannot be reached.
     */
    public static String getWebViewUA(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static void initUaReport(Context context) {
        reportUserAgent = getWebViewUA(context);
    }

    /**
     * The user agent for reports: the one initUaReport read, else the WebView's, else the system's.
     */
    public static String getUserAgent(Context context) {
        if (!TextUtils.isEmpty(reportUserAgent)) {
            return reportUserAgent;
        }
        String ua = getWebViewUA(context);
        return TextUtils.isEmpty(ua) ? getUA() : ua;
    }

    /**
     * The device's IPv4 address: the Wi-Fi address, else the first non-loopback one; "" if none.
     */
    @SuppressLint("MissingPermission")
    public static String getClientIp(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                int ip = info == null ? 0 : info.getIpAddress();
                if (ip != 0) {
                    return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
                }
            }
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getSupportVideoType() {
        return getSupportVideoType(true);
    }

    /**
     * The codecs sent with play-source requests: "h264", plus "h265" when hevc is asked for and
     * the device has an HEVC decoder.
     */
    public static String getSupportVideoType(boolean hevc) {
        if (hevc && hasHevcDecoder()) {
            return "h264,h265";
        }
        return "h264";
    }

    private static boolean hasHevcDecoder() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/hevc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
