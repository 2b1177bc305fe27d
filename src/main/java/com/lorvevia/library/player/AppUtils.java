/*
 * Two static helpers: a connectivity check on ConnectivityManager's active network, and a
 * throwable's full stack trace as text.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace, with its causes, into the StringWriter.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
