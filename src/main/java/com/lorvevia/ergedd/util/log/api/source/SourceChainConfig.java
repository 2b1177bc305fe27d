/*
 * Declares the string segments and formats used for source-path and click-log values, plus three
 * lookups that turn a tab id into a name. getBbkTabName and getBbxTabName return either the bare
 * name or a "prefix_name_list" form, chosen by a flag. getBbtTabName returns only the bare name.
 * All three return null for an id they do not list. Their id sets differ from the refresh-log
 * lookups; for example, bbk id 25 ("vip") exists only here.
 */
package com.lorvevia.ergedd.util.log.api.source;

import android.text.TextUtils;

public interface SourceChainConfig {

    /**
     * 宝贝听
     */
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
    String MINE = "mine";

    /**
     * 儿歌收藏列表
     */
    String BBK_COLLECT_LIST = "bbk_collect_list";

    /**
     * 专辑列表
     */
    String ALBUM_LIST = "album_list";

    /**
     * 收藏播放
     */
    String COLLECT_PLAY = "collect_play";

    /**
     * 搜索页
     */
    String SEARCH = "search";

    /**
     * 搜索路径(音频)
     */
    String SEARCH_AUDIO = "search_audio";

    /**
     * 搜索路径(响应)
     */
    String SEARCH_RESPONSE = "search_response";

    /**
     * 专辑收藏路径
     */
    String COLLECT_VER_ALBUM = "collect_ver_album";

    /**
     * 儿歌列表页
     */
    String CATEGORY_BANNER = "category_banner";

    /**
     * 收藏Banner路径
     */
    String COLLECT_BANNER = "collect_banner";

    String MY_HISTORY_VIDEO_CLICK = "history_video_click";

    /**
     * 影片推荐
     */
    String MY_HISTORY_RECOMMEND_CLICK = "history_video_recommend_click";

    /**
     * 音频推荐
     */
    String MY_HISTORY_RECOMMEND_AUDIO_CLICK = "history_recommend_audio";

    /**
     * 首页推荐（影片）
     */
    String HOME_HISTORY_RECOMMEND = "home_history_recommend";

    /**
     * 首页推荐（音频）
     */
    String HOME_AUDIO = "home_audio";

    /**
     * 首页推荐（我的儿歌）
     */
    String HOME_MINE = "home_mine_audio";


    int ALBUM_SCHEME = 2;

    /**
     * With id 1, isSimpleName true gives "song" and false gives "bbk_song_list". An unlisted id
     * such as 7 gives null whatever the flag.
     */
    static String getBbkTabName(int id, boolean isSimpleName) {
        String name = "";
        switch (id) {
            case 1:
                name = "song";
                break;
            case 2:
                name = "english";
                break;
            case 3:
                name = "story";
                break;
            case 4:
                name = "animation";
                break;
            case 5:
                name = "toy";
                break;
            case 6:
                name = "early";
                break;
            case -1:
                name = "choice";
                break;
            case 25:
                name = "vip";
                break;
        }

        // Checked before the flag, so an unknown id never yields a malformed "bbk__list" value.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (isSimpleName) {
            return name;
        }
        return BBK + "_" + name + "_list";
    }

    /**
     * Same shape for bbx: 14 gives "art" or "bbx_art_list", and -1 gives "choice" or
     * "bbx_choice_list".
     */
    static String getBbxTabName(int id, boolean isSimpleName) {
        String name = "";
        switch (id) {
            case 12:
                name = "combine";
                break;
            case 14:
                name = "art";
                break;
            case 15:
                name = "science";
                break;
            case 13:
                name = "country";
                break;
            case 7:
                name = "english";
                break;
            case 8:
                name = "mind";
                break;
            case -1:
                name = "choice";
                break;
        }

        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (isSimpleName) {
            return name;
        }
        return BBX + "_" + name + "_list";
    }

    /**
     * Every branch assigns name, so the initial "music" is always overwritten. Ids 0 and 6 both
     * give "music". Any unlisted id, such as 3, reaches default, becomes empty and returns null.
     */
    static String getBbtTabName(int id) {
        String name = "music";
        switch (id) {
            case 5:
                name = "encyclopedia";
                break;
            case 1:
                name = "song";
                break;
            case 2:
                name = "story";
                break;
            case 8:
                name = "english";
                break;
            case 0:
            case 6:
                name = "music";
                break;
            case 7:
                name = "country";
                break;
            default:
                name = "";
                break;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name;
    }

    /**
     * banner点击
     */
    String BRAND_TOP_ALBUM_CLICK = "brand.top.album.click";

    /**
     * 列表点击
     */
    String BRAND_LIST_ALBUM_CLICK = "brand.list.album.click";

    /**
     * banner点击（兼容性）
     */
    String BBT_BANNER_CLICK = "banner_click";

    /**
     * banner点击 parm
     */
    String BANNER_CLICK_VALUE = "%s_%s";

}
