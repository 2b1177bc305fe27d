/*
 * Holds mutable static strings, each starting empty, that record where audio, video, search,
 * purchase and activation-unlock flows were entered from, plus two private key names for audio
 * source and recommendation reason.
 */
package com.lorvevia.ergedd.util.track;

/**
 * The five public fields are static and not final, so a value written anywhere is seen by every
 * later reader until it is overwritten.
 */
public class PageSourceConstants {

    /**
     * 音频来源
     */
    public static String AUDIO_SOURCE = "";

    /**
     * 视频来源
     */
    public static String VIDEO_SOURCE = "";

    /**
     * 视频搜索来源
     */
    public static String VIDEO_SEARCH_SOURCE = "";

    /**
     * 购买来源
     */
    public static String PAY_SOURCE = "";

    /**
     * 激活界面解锁来源
     */
    public static String ACTIVITY_UNLOCK_SOURCE = "";

    /**
     * 音频-来源key
     */
    private static final String AUDIO_SOURCE_KEY = "audio_source_key";
    /**
     * 音频-推荐理由
     */
    private static final String AUDIO_RC_KEY = "audio_rc_key";

}
