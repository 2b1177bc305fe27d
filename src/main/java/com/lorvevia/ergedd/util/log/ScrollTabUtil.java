/*
 * Maps category ids to log tab names for three tab families, each with its own table of ids. The
 * name found is wrapped as "<prefix>_<name>_tab", and an id with no entry gives null. The
 * remaining methods return fixed tab names that take no id.
 */
package com.lorvevia.ergedd.util.log;

import android.text.TextUtils;

public class ScrollTabUtil {

    /**
     * bbk滑动tab名称
     */
    public static String getBbkTabForCategoryId(int categoryId) {
        // Staying empty marks an id with no entry, which makes the method return null.
        String tabName = "";
        switch (categoryId) {
            case -1:
                tabName = "choice";
                break;
            case 1:
                tabName = "song";
                break;
            case 2:
                tabName = "english";
                break;
            case 3:
                tabName = "story";
                break;
            case 4:
                tabName = "animation";
                break;
            case 5:
                tabName = "toy";
                break;
            case 6:
                tabName = "early";
                break;
        }
        if (TextUtils.isEmpty(tabName)) {
            return null;
        }
        // Example: id -1 gives "bbk_choice_tab".
        return String.format("bbk_%s_tab", tabName);
    }

    /**
     * bbt滑动tab
     */
    public static String getBbtTabForCategoryId(int categoryId) {
        String tabName = "";
        // Ids mean different things in each family: 2 is "story" here but "english" in the bbk
        // table.
        switch (categoryId) {
            case 1:
                tabName = "song";
                break;
            case 2:
                tabName = "story";
                break;
            case 5:
                tabName = "encyclopedia";
                break;
            case 8:
                tabName = "english";
                break;
            case 7:
                tabName = "country";
                break;
            case 6:
                tabName = "music";
                break;
        }
        if (TextUtils.isEmpty(tabName)) {
            return null;
        }
        // Example: id 8 gives "bbt_english_tab", and id 3 has no entry, so it gives null.
        return String.format("bbt_%s_tab", tabName);
    }

    /**
     * bbx滑动tab
     */
    public static String getBbxTabForCategoryId(int categoryId) {
        String tabName = "";
        // Accepted ids are -1, 7, 8 and 12 to 15; any other id, such as 9, gives null.
        switch (categoryId) {
            case -1:// 推荐
                tabName = "choice";
                break;
            case 7:
                tabName = "english";
                break;
            case 8:
                tabName = "mind";
                break;
            case 12:
                tabName = "combine";
                break;
            case 13:
                tabName = "country";
                break;
            case 14:
                tabName = "art";
                break;
            case 15:
                tabName = "science";
                break;
        }
        if (TextUtils.isEmpty(tabName)) {
            return null;
        }
        // Example: id 12 gives "bbx_combine_tab".
        return String.format("bbx_%s_tab", tabName);
    }

    /**
     * 动画tab
     */
    public static String getAnimTabForCategoryId() {
        // A fixed name with no prefix and no id lookup.
        String tabName = "anim_tab";
        return tabName;
    }

    /**
     * 我tab
     */
    public static String getMyTabName() {
        // Fixed name for the mine tab.
        String tabName = "mine_tab";
        return tabName;
    }

    /**
     * 视频历史数据tab
     */
    public static String getMyVideoTabName() {
        // Fixed name for the video history list under mine.
        String tabName = "mine_video_history_tab";
        return tabName;
    }

    /**
     * 音频历史数据tab
     */
    public static String getMyAudioTabName() {
        // Fixed name for the audio history list under mine.
        String tabName = "mine_audio_history_tab";
        return tabName;
    }
}
