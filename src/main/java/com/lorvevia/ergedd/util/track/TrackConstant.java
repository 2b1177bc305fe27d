/*
 * Groups string constants in three nested interfaces: tags for where a video was started from,
 * whether an action was automatic or a touch, and scheme IDs carried as decimal strings. Several
 * video source values are format patterns with %s slots, so a caller fills them with String.format
 * before use; the rest are used as they stand.
 */
package com.lorvevia.ergedd.util.track;

public class TrackConstant {
    /**
     * Interface fields are implicitly public static final, so the modifiers written here add
     * nothing; values are compared as plain strings.
     */
    public interface VideoSource {
        public final static String SEARCH = "search";

        public final static String HISTORY = "history";

        public final static String MINE_FAVORITE = "favorites";

        public final static String RECOMMEND_SEARCH = "recommend_search";

        public final static String RECOMMEND_HISTORY = "recommend_history";

        public final static String PLAY_LIST = "play_list";

        public final static String PLAY_START = "play_star";

        /**
         * One %s slot; for example String.format(WE_WATCH_SEARCH, "cartoon") gives
         * we_watch_search/cartoon.
         */
        public final static String WE_WATCH_SEARCH = "we_watch_search/%s";

        public final static String HOT_SEARCH = "hot_search";

        public final static String GUESS_LIKE = "guess_like";

        public final static String RECOMMEND_CATE_SEARCH = "recommend_cate_search/%s";

        public final static String CHARACTER_TEST = "character_test";

        public final static String STUDY_RECOMMEND_BUY = "recommend_buy";

        public final static String STUDY_BUY = "buy";

        /**
         * Two %s slots filled in order; String.format(LIST_SPOT, "a", "3") gives
         * video/a/list_spot/3, and the three spot constants below share this two-slot shape.
         */
        public final static String LIST_SPOT = "video/%s/list_spot/%s";

        public final static String TOP_HEAD_SPOT = "video/%s/head_spot/%s";

        public final static String TOP_SIX_SPOT = "video/%s/six_spot/%s";

        public final static String TOP_DIAMOND_SPOT = "video/%s/diamond_spot/%s";

        public static final String VIDEO_PLAY_TOP = "play_top";

        /**
         * Begins with a colon, so it reads as a suffix to append to another source string rather
         * than a source on its own.
         */
        public final static String SUFFIX_HISTORY = ":history";
    }

    public interface Action {
        public static final String AUTO = "auto";
        public static final String TOUCH = "touch";
    }

    /**
     * The seventeen IDs run from "0" to "16" with no repeats, so they are matched by string
     * equality, not compared numerically.
     */
    public interface SchemeIDs {
        public static final String NUll = "0";//空
        public static final String ALBUM = "1";//专辑
        public static final String AUDIO_PLAY_LIST = "2";//声音
        public static final String ANIMAL_STAR = "3";//明星
        public static final String VIDEO_PLAY = "4";//视频
        public static final String TOPIC = "5";//专题
        public static final String STUDY = "6";//教育
        public static final String VIP_BUY = "7";//故事
        public static final String ANIMATED_STAR_LIST = "8";//动画片
        public static final String WISH_GOODS = "9";//商品许愿
        public static final String AOFEI_ACTIVITY = "10";//奥菲活动
        public static final String AOFEI_LOTTERY = "11";//奥菲抽奖
        public static final String DDB_COIN_EXCHANGE = "12";//德德币兑换
        public static final String H5 = "13";//h5
        public static final String VIP_BUY_8 = "14";//购买8screen 或17
        public static final String CHANNEL_ALBUM = "15";//频道专辑
        public static final String TOY_KINGDOM = "16";//玩具王国
    }

}
