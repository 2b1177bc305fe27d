package com.lorvevia.ergedd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.meituan.android.walle.WalleChannelReader;

/**
 * The distribution channel, the API and Umeng keys and the app version.
 *
 * The channel is the one written into the APK (walle); without one it is {@link #DEFAULT_CHANNEL}.
 * The first channel read is kept in the preferences, so an update installed from another channel
 * keeps the channel of the first install until clearChannel drops it.
 */
public class ChannelUtil {

    public static final String DEFAULT_CHANNEL = "official";
    public static final String GOOGLE_PLAY = "googleplay";

    private static final String PREFS = "channel_util";
    private static final String KEY_CHANNEL = "channel";

    private static String channel;

    public static String getChannel() {
        return getChannel(AppContext.getApplication());
    }

    public static synchronized String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        channel = prefs.getString(KEY_CHANNEL, null);
        if (TextUtils.isEmpty(channel)) {
            channel = WalleChannelReader.getChannel(context, DEFAULT_CHANNEL);
            if (TextUtils.isEmpty(channel)) {
                channel = DEFAULT_CHANNEL;
            }
            prefs.edit().putString(KEY_CHANNEL, channel).apply();
        }
        return channel;
    }

    /**
     * Forgets the kept channel; the next getChannel reads it from the installed APK again.
     */
    public static synchronized void clearChannel(Context context) {
        channel = null;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_CHANNEL).apply();
    }

    public static boolean isGooglePlay() {
        return GOOGLE_PLAY.equals(getChannel());
    }

    /**
     * The api-key the backend and the app's own web pages identify the app by.
     */
    public static String getAPIKEY() {
        return "YOUR_API_KEY";
    }

    public static String getUmengAppKey() {
        return "YOUR_UMENG_APP_KEY";
    }

    /**
     * The installed version name; "" if the package cannot be read.
     */
    public static String getVersion() {
        try {
            Context context = AppContext.getApplication();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
