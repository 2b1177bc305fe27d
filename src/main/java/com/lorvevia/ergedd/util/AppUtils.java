/*
 * Standalone helpers that answer Android and network queries: permission grants, date formatting,
 * whether an activity class is a running task's base, whether a context's activity is finishing or
 * destroyed, and host-to-IP and URL-to-host conversion.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 应用信息获取工具类
 */
public class AppUtils {

    /**
     * 权限是否已授予
     */
    public static boolean checkPermissions(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Checks the calling app's own package, so it reports this app's grant state only.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 将时间戳格式化为yyyyMMdd
     */
    public static String getDate(long time) {
        Date date = new Date(time);
        // Uses the default time zone and locale, so the same timestamp can give a different day on
        // devices in different zones.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        return formatter.format(date);
    }

    public static boolean isActivityStackEmpty(Context context, Class<?> clazz) {
        // Returns false only when one of up to 10 running tasks has the class as its base
        // activity; a class that resolves to no activity yields true. Since API 21,
        // getRunningTasks lists only the caller's own tasks.
        Intent intent = new Intent(context, clazz);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(10);

            for (ActivityManager.RunningTaskInfo task : tasksInfo) {
                if (task.baseActivity.equals(componentName))
                    return false;
            }
            return true;
        }
        return true;
    }

    public static boolean isActivityFinished(Context context) {
        if (context == null)
            return true;

        // Contexts that are not activities are reported as not finished.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Performs a blocking DNS lookup, so it belongs off the main thread; returns the address
     * getByName picks as text, or an empty string when domain is empty or unknown.
     */
    public static String getIP(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }

        InetAddress iAddress = null;
        String ip = "";

        try {
            iAddress = InetAddress.getByName(domain);

        } catch (UnknownHostException e) {

        }

        if (iAddress == null) {
            Log.i("xxx", "iAddress ==null");
        } else {
            ip = iAddress.getHostAddress();
        }
        return ip;
    }


    /**
     * Returns only the host part of url, without scheme, port or path; empty when url is empty or
     * malformed.
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = "";
        try {
            URL mUrl = new URL(url);
            result = mUrl.getHost();
        } catch (MalformedURLException e) {

        }
        Log.d("result-->", result);
        return result;
    }

}
