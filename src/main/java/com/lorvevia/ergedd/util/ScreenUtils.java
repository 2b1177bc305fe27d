package com.lorvevia.ergedd.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lorvevia.ergedd.AppContext;

/**
 * Screen size and dp conversion. The calls without a Context use the application's metrics.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        if (AppContext.getApplication() != null) {
            return AppContext.getApplication().getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounded to the nearest pixel: 1.5 dp at density 3 gives 5 (4.5 + 0.5).
     */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
