/*
 * Reads and writes an ad privacy flag through a system content provider, scoped to a fixed package
 * name. Both methods run only when the context is non-null and DeviceUtils.isXiaomi() is true.
 * Each acquires a provider client and releases it in a finally block. Any exception is swallowed,
 * so callers get no error signal.
 */
package com.lorvevia.ergedd.util;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class XiaomiSystemSplashUtil {

    /**
     * Reads the system ad privacy switch for the package "com.lorvevia.ergeddlite". A null context,
     * a device where DeviceUtils.isXiaomi() is false, or any exception (including a null client or
     * cursor) yields false.
     */
    public static boolean getPrivacyStatus(Context context) {
        if (context != null && DeviceUtils.isXiaomi()) {
            try {
                Uri uri = Uri.parse("content://com.miui.systemAdSolution.adSwitch/adPrivacySwitch");
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                try {
                    // The package name travels as the selection argument, not as a SQL where
                    // clause.
                    Cursor cursor = client.query(uri, null, "com.lorvevia.ergeddlite", null, null);
                    try {
                        // The flag comes from the cursor's extras Bundle, not its rows. A missing
                        // key reads as false.
                        return cursor.getExtras().getBoolean("adPrivacyStatus");
                    } finally {
                        cursor.close();
                    }
                } finally {
                    client.release();
                }
            } catch (Exception exception) {}
        }
        return false;
    }

    public static void updatePrivacyStatus(Context context, boolean status) {
        if (context != null && DeviceUtils.isXiaomi()) {
            try {
                Uri uri = Uri.parse("content://com.miui.systemAdSolution.adSwitch/adPrivacySwitch");
                ContentValues values = new ContentValues();
                values.put("adPackage", "com.lorvevia.ergeddlite");
                values.put("adPrivacyStatus", status);
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                try {
                    // The number of updated rows is ignored, so a write that changes nothing looks
                    // the same as a successful one.
                    client.update(uri, values, null, null);
                } finally {
                    client.release();
                }
            } catch (Exception exception) {}
        }
    }
}
