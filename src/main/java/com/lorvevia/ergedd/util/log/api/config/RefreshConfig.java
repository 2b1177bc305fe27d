/*
 * Turns a numeric category id into a dotted refresh-log key such as "bbk.song", built from the
 * section prefixes declared here. Each section has its own static lookup, and ids are read per
 * section: 7 means "country" for bbt but "english" for bbx. Every lookup starts from an empty
 * string and fills it in a switch. It returns null when no case matched.
 */
package com.lorvevia.ergedd.util.log.api.config;

import android.text.TextUtils;

public interface RefreshConfig {

    String BBT = "bbt";

    /**
     * 儿歌
     */
    String BBK = "bbk";

    /**
     * 宝贝学
     */
    String BBX = "bbx";

    /**
     * 动画
     */
    String ANIM = "anim";

    /**
     * 我的
     */
    String MY = "mine";

    /**
     * Known ids are 1, 2, 5, 6, 7 and 8. For example, 5 gives "bbt.encyclopedia", while 3 or 0
     * miss every case and give null.
     */
    static String getBbtRefreshLog(int cateId) {
        String category = "";
        switch (cateId) {
            case 5:
                category = BBT + ".encyclopedia";
                break;
            case 1:
                category = BBT + ".song";
                break;
            case 2:
                category = BBT + ".story";
                break;
            case 8:
                category = BBT + ".english";
                break;
            case 6:
                category = BBT + ".music";
                break;
            case 7:
                category = BBT + ".country";
                break;
        }

        // An id with no case leaves the empty starting value, so callers get null rather than an
        // empty or bare-prefix key.
        if (TextUtils.isEmpty(category)) {
            return null;
        }

        return category;
    }

    /**
     * Follows the same pattern for bbk, where -1 is a valid id: -1 gives "bbk.choice" and 4 gives
     * "bbk.animation".
     */
    static String getBbkRefreshLog(int cateId) {
        String category = "";
        switch (cateId) {
            case 5:
                category = BBK + ".toy";
                break;
            case 1:
                category = BBK + ".song";
                break;
            case 2:
                category = BBK + ".english";
                break;
            case 3:
                category = BBK + ".story";
                break;
            case 4:
                category = BBK + ".animation";
                break;
            case 6:
                category = BBK + ".early";
                break;
            case -1:
                category = BBK + ".choice";
                break;
        }

        if (TextUtils.isEmpty(category)) {
            return null;
        }
        return category;
    }

    /**
     * The bbx ids are 7, 8, 12 to 15 and -1. For example, 12 gives "bbx.combine" and 9 gives null.
     */
    static String getBbxRefreshLog(int cateId) {
        String category = "";
        switch (cateId) {
            case 12:
                category = BBX + ".combine";
                break;
            case 14:
                category = BBX + ".art";
                break;
            case 15:
                category = BBX + ".science";
                break;
            case 13:
                category = BBX + ".country";
                break;
            case 7:
                category = BBX + ".english";
                break;
            case 8:
                category = BBX + ".mind";
                break;
            case -1:
                category = BBX + ".choice";
                break;
        }

        if (TextUtils.isEmpty(category)) {
            return null;
        }
        return category;
    }
}
