/*
 * Reads device identifiers: the IMEI of each SIM slot, the Android ID, the wlan0 MAC address, the
 * HTTP user agent and the primary ABI. Each privacy-gated getter first asks isPrivacyAgreed and
 * then turns a missing value or a failed read into an empty string, so callers such as
 * HeaderInterceptor can encode the result without a null check.
 */
package com.dalnotra.attribution.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalnotra.attribution.listener.PrivacyPolicyListener;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers for attribution. The *PrivacyPolicy variants read nothing and return "" until
 * the listener reports that the user agreed to the privacy policy.
 */
public class DeviceUtil {

    /**
     * A null listener counts as no consent, so every gated getter returns empty when no listener
     * was configured.
     */
    private static boolean isPrivacyAgreed(PrivacyPolicyListener listener) {
        return listener != null && listener.isPrivacyAgreed();
    }

    /**
     * Always two entries, one per SIM slot; "" where the id cannot be read.
     */
    public static String[] getIMEIPrivacyPolicy(Context context, PrivacyPolicyListener listener) {
        // Both entries start empty, so an early return or a caught failure still yields two
        // entries.
        String[] imeis = {"", ""};
        // Consent is checked before the permission, so the phone is not queried without agreement;
        // a denied READ_PHONE_STATE also returns both entries empty.
        if (!isPrivacyAgreed(listener)
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return imeis;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int slot = 0; slot < imeis.length; slot++) {
                // From API 26 (O) getImei(slot) is used and older releases fall back to
                // getDeviceId(slot); slots 0 and 1 are read in turn.
                String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
                // If slot 1 throws after slot 0 was read, slot 0 keeps its id and slot 1 stays
                // empty.
                imeis[slot] = imei == null ? "" : imei;
            }
        } catch (Exception e) {
            // no access to the ids (e.g. Android 10+): keep ""
        }
        return imeis;
    }

    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings is turned into "".
        return androidId == null ? "" : androidId;
    }

    public static String getAndroidIDPrivacyPolicy(Context context, PrivacyPolicyListener listener) {
        return isPrivacyAgreed(listener) ? getAndroidID(context) : "";
    }

    /**
     * MAC address of wlan0 as aa:bb:cc:dd:ee:ff, or "".
     */
    public static String getMAcAddressPrivacyPolicy(Context context, PrivacyPolicyListener listener) {
        if (!isPrivacyAgreed(listener)) {
            return "";
        }
        try {
            // Returns the first interface named wlan0, compared case-insensitively, that exposes a
            // hardware address; other interfaces, and a wlan0 without an address, are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, and a negative byte prints as
                    // unsigned: for example (byte) -86 gives "aa".
                    mac.append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            // no interface list: ""
        }
        // Reached when no wlan0 with an address exists.
        return "";
    }

    public static String getUA() {
        String ua = System.getProperty("http.agent");
        // http.agent may be unset, so null becomes "".
        return ua == null ? "" : ua;
    }

    public static String getABI() {
        // The first SUPPORTED_ABIS entry is the preferred one; an empty array yields "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
