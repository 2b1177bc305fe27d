/*
 * Looks up the device's Wi-Fi MAC address by a method chosen from the Android API level, and
 * caches a non-empty result in reportAddress. initReportAddress fills the cache, and after that
 * getMacFromHardware(Context) returns the cached value without probing. A null or empty result is
 * not cached, so the next call probes again. Each route turns the value 02:00:00:00:00:00 into
 * null.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacUtils {
    private static String reportAddress;
    /**
     * 从 /sys/class/net/wlan0/address 读取MAC地址
     * @return 读取失败时为null
     */
    private static String getMacAddress(){
        // Returns the first line of the sysfs file, or null on any read error; try-with-resources
        // closes the reader.
        String strMacAddr = null;
        try (BufferedReader br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))))
        {
            return br.readLine();
        }
        catch (IOException ex)
        {
        }
        return strMacAddr;
    }

    /**
     * 获取MAC地址
     * @return null 则没有连接
     */
    private static String getMacDefault(Context context) {
        String mac = null;
        if (context == null) {
            return mac;
        }

        // The service is looked up on the application context. A missing service, a throwing
        // getConnectionInfo or null info each give null, and a found address is uppercased.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }

        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception ignored) {
        }
        if (info == null) {
            return null;
        }

        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils","all:" + all.size());
            for (NetworkInterface nif : all) {
                // Only the wlan0 interface counts, and the first match decides the result even
                // when it has no hardware address.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                Log.d("Utils","macBytes:" + macBytes.length + "," + nif.getName() );
                StringBuilder address = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, then the trailing
                    // colon is removed, so bytes 0A and 1B give "0A:1B".
                    address.append(String.format("%02X:",b));
                }

                if (address.length() > 0) {
                    address.deleteCharAt(address.length() - 1);
                }
                return address.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void initReportAddress(Context context) {
        reportAddress = getMacFromHardware(context);
    }

    public static String getMacFromHardware(Context context) {
        if (!TextUtils.isEmpty(reportAddress)) {
            return reportAddress;
        }

        // Below API 23 the WifiManager route is used, at exactly 23 the sysfs file, and from 24 on
        // the NetworkInterface scan.
        int ver = Build.VERSION.SDK_INT;
        if (ver < 23) {
            String tmpMacAddr = getMacDefault(context);
            return (tmpMacAddr != null && !tmpMacAddr.equalsIgnoreCase(
                    "02:00:00:00:00:00")) ? tmpMacAddr : null;
        }

        if(ver >= 23 && ver < 24) {
            String tmpMacAddr = getMacAddress();
            return (tmpMacAddr != null && !tmpMacAddr.equalsIgnoreCase(
                    "02:00:00:00:00:00")) ? tmpMacAddr : null;
        }

        if(ver >= 24) {
            String tmpMacAddr = getMacFromHardware();
            return (tmpMacAddr != null && !tmpMacAddr.equalsIgnoreCase(
            "02:00:00:00:00:00")) ? tmpMacAddr : null;
        }

        return null;
    }
}
