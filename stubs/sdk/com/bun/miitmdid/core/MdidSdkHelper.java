// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry). The device's OAID
// is made once per install (a random UUID, kept in the app's preferences) and delivered later on
// the main looper, as the SDK delivers a delayed result (INIT_INFO_RESULT_DELAY).
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20230919;

    /** The result will arrive through the listener. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    private MdidSdkHelper() {
    }

    /**
     * The stand-in cannot verify a certificate, so it is never accepted.
     */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMs) {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return InitSdk(context, isLogOn, true, false, false, listener);
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        IdSupplierImpl supplier = new IdSupplierImpl(true, isGetOAID ? oaid(context) : "");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSupport(supplier));
        return INIT_INFO_RESULT_DELAY;
    }

    /** This install's OAID: made on the first call and kept. */
    private static synchronized String oaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).commit();
        }
        return oaid;
    }
}
