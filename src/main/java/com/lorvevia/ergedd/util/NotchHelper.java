package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

/**
 * Display-cutout ("notch") handling for full-screen pages.
 */
public class NotchHelper {

    /**
     * Lets the window draw into the cutout area on the short edges, so a full-screen page has no
     * black band beside the notch.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void shortEdges(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }
}
