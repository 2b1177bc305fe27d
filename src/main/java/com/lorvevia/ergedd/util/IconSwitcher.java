package com.lorvevia.ergedd.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Switches the launcher icon between the launcher activity-aliases of the manifest. Each alias
 * is named after its icon, "<package>.<icon name>" (for example ".icon_ergedd", ".lanucherVip");
 * exactly one of them is enabled.
 */
public class IconSwitcher {

    /**
     * The class name of the enabled launcher entry, or "" when none is found.
     */
    public static String getCurrentIcon(Context context) {
        List<ResolveInfo> launchers = queryLaunchers(context);
        return launchers.isEmpty() ? "" : launchers.get(0).activityInfo.name;
    }

    /**
     * Enables the alias of iconName first, then disables every other enabled launcher entry, so
     * the app never has no launcher entry in between.
     */
    public static void switchIcon(Context context, String iconName) {
        PackageManager pm = context.getPackageManager();
        String target = context.getPackageName() + "." + iconName;
        pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), target),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (ResolveInfo info : queryLaunchers(context)) {
            String name = info.activityInfo.name;
            if (!target.equals(name)) {
                pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), name),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    private static List<ResolveInfo> queryLaunchers(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
