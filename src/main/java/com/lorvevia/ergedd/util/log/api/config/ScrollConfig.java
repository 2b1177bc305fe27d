/*
 * Holds scroll-log key names. The three section tab keys each have one %s slot for a tab name, so
 * formatting "bbk_%s_tab" with "song" gives "bbk_song_tab". The other keys are used as they are.
 */
package com.lorvevia.ergedd.util.log.api.config;

public interface ScrollConfig {

    /**
     * 儿歌
     */
    String BBK_TAB = "bbk_%s_tab";

    /**
     * 宝贝学
     */
    String BBX_TAB = "bbx_%s_tab";

    /**
     * 宝贝听
     */
    String BBT_TAB = "bbt_%s_tab";

    /**
     * 动画
     */
    String ANIM_TAB = "anim_tab";

    /**
     * 我的
     */
    String MY_TAB = "mine_tab";

    /**
     * 我的影片
     */
    String MY_VIDEO_HISTORY_TAB = "mine_video_history_tab";

    /**
     * 我的音频
     */
    String MY_AUDIO_HISTORY_TAB = "mine_audio_history_tab";

}
