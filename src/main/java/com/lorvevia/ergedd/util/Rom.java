package com.lorvevia.ergedd.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Names the vendor ROM and its version from the vendor's system property. A ROM with none of
 * the known properties is named by Build.MANUFACTURER, with Build.DISPLAY as its version.
 */
public class Rom {
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"OPPO", "ro.build.version.opporom"},
            {"VIVO", "ro.vivo.os.version"},
            {"SMARTISAN", "ro.smartisan.version"},
            {"FLYME", "ro.build.display.id"},
    };

    private static String sName;
    private static String sVersion;

    public static String getName() {
        if (sName == null) {
            check();
        }
        return sName;
    }

    public static String getVersion() {
        if (sVersion == null) {
            check();
        }
        return sVersion;
    }

    private static void check() {
        for (String[] rom : ROMS) {
            String value = getProp(rom[1]);
            // Flyme is told by its display id, which other ROMs also have.
            if ("FLYME".equals(rom[0]) && !value.toUpperCase().contains("FLYME")) {
                continue;
            }
            if (!TextUtils.isEmpty(value)) {
                sName = rom[0];
                sVersion = value;
                return;
            }
        }
        sName = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        sVersion = Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is reached by reflection. A failure
     * reads as an empty value.
     */
    private static String getProp(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
