/*
 * Picks the theme color and the back-arrow icon for the page recorded in SourceManager's current
 * report. Both fall back to defaults when no page is set or the page has no mapping.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;

public class MainColorUtil {
    public static int getMainColor(Context context) {
        // color_67D585 is both the default and the BBX color, so BBX and unmapped pages get the
        // same color.
        int color = context.getResources().getColor(R.color.color_67D585);
        AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        if (page == null) {
            return color;
        }
        switch (page) {
            case BBX:
                color = context.getResources().getColor(R.color.color_67D585);
                break;
            case BBT:
                color = context.getResources().getColor(R.color.color_53CDF8);
                break;
            case BBK:
                color = context.getResources().getColor(R.color.color_FFB337);
                break;
            default:
                break;
        }
        return color;
    }

    public static int getBackIcon() {
        AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        // Unlike getMainColor, this maps ANIMATED_STAR and MINE but not BBK, so BBK keeps the
        // default icon.
        int icon = R.drawable.video_album_finsh;
        if (page == null) {
            return icon;
        }
        switch (page) {
            case BBX:
                icon = R.drawable.icon_back_green;
                break;
            case BBT:
                icon = R.drawable.icon_album_back_blue;
                break;
            case ANIMATED_STAR:
                icon = R.drawable.icon_album_back_red_anim;
                break;
            case MINE:
                icon = R.drawable.icon_back_pink_setting;
                break;
            default:
                break;
        }
        return icon;
    }
}
