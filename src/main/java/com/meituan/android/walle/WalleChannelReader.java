/*
 * Finds the channel carried by the installed APK: getApkPath reads the package's sourceDir,
 * getChannelInfo hands that file to ChannelReader.get, and getChannel unwraps the result, falling
 * back to a default.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * @Description 获取多渠道工具
 */
public final class WalleChannelReader {

    @Nullable
    public static String getApkPath(@NonNull Context context) {
        String apkPath = null;
        // Any Throwable while reading ApplicationInfo is swallowed, so callers get null instead of
        // an exception.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            apkPath = applicationInfo.sourceDir;
        } catch (Throwable ignore) {
        }
        return apkPath;
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        // Passes null as the default, so a missing channel yields null.
        return getChannel(context, null);
    }

    /**
     * defaultValue applies only when getChannelInfo returns null.
     */
    @Nullable
    public static String getChannel(@NonNull Context context, @NonNull String defaultValue) {
        ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo == null) {
            return defaultValue;
        }
        return channelInfo.getChannel();
    }

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        // An unknown APK path means no channel info, rather than an attempt to read a file with an
        // empty name.
        if (TextUtils.isEmpty(apkPath))
            return null;
        File apk = new File(apkPath);
        return ChannelReader.get(apk);
    }
}
