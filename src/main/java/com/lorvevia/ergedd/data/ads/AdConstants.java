/*
 * Collects the ad module's fixed codes: int constants for native ad kinds, interfaces of string
 * and int constants, and enums that pair each constant with a code. Only ExternalAdsCategory
 * offers a lookup from code back to constant; the other enums only expose their code. The same
 * names recur in AdJumpType, AdVipType and StoreJumpType with mostly equal numbers but not all:
 * LOTTER is 14 in AdJumpType and 13 in AdVipType, and 11 is API in one and ACTIVITY in the other.
 */
package com.lorvevia.ergedd.data.ads;

import android.text.TextUtils;

public class AdConstants {
    /**
     * NATIVE_UNKNOWN is 0, the default of an unassigned int field, so such a field reads as
     * unknown. The other three follow as 1 to 3.
     */
    public static final int NATIVE_UNKNOWN = 0;
    public static final int NATIVE_IMAGE_AND_TEXT = 1;
    public static final int NATIVE_VIDEO_AD = 2;
    public static final int NATIVE_GROUP_IMAGE_AD = 3;

    /**
     * Interface members are implicitly public static final, so these strings are compile-time
     * constants and can serve as case labels in a switch on a String.
     */
    public interface AdSdkConfigType {
        String sdk_config = "sdk"; //普通sdk配置
        String backup_config = "backup";  //备量sdk配置
        String gromore_config = "gromore";
    }

    public interface AdClickAreaType {
        int BUTTON_SCREEN_TYPE = 1; //配置按钮点击热区
        int HALF_SCREEN_TYPE = 2; //配置屏幕的一半区域点击热区
        int ALL_SCREEN_TYPE = 3;   //配置整个屏幕的点击热区
    }


    public interface ApiAdnSdkType {
        String custom_api = "custom_api"; //API 配置接口类型的广告平台
    }

    /**
     * The type codes are strings, not numbers: WATERFALL is "-1" and LORVEVIA is "1_2". The numbers
     * have gaps. A new constant must not reuse an existing code, because lookup returns the first
     * match in declaration order.
     */
    public enum ExternalAdsCategory {
        WATERFALL("-1", "虚拟瀑布流"),
        UNKNOWN("", "未定义"),
        CUSTOM("1", "自定义"),
        BAIDU("2", "百度广告"),
        GDT("3", "广点通广告"),
        CSJ("4", "穿山甲广告"),
        XINGU("5", "鑫谷广告"),
        SIMENG("6", "思盟广告"),
        INMOBI("7", "inmobi广告"),
        YIDIAN("8", "一点广告"),
        HUDONGTONG("9", "互动通"),
        JUKAN("10", "聚看（众盟）"),
        WANYU("11", "万裕"),
        YUNQING("12", "云蜻（亿典）"),
        AIQIYI("13", "爱奇艺"),
        YULAN("14", "雨蓝"),
        XIAOMI("15", "小米"),
        KUAISHOU("16", "快手"),
        HEIBAI("18", "黑白"),
        OPPO("19", "oppo"),
        HUAWEI("20", "huawei"),
        VIVO("21", "vivo"),
        ZHIKE("22", "zhike"),
        GROMORE("29","gromore"),  //打包融合
        LORVEVIA("1_2", "自营广告"),
        LORVEVIA_CUSTOM_AD("37", "萌宝-自定义"),
        QU_MENG("43", "趣盟"),
        LORVEVIA_MERGE("45", "萌宝合并"),
        HUI_YING("47", "汇盈"),
        TAP_TAP("49", "TapTap");

        private final String adType;
        private final String adName;

        ExternalAdsCategory(String type, String name) {
            adType = type;
            adName = name;
        }

        public String getAdName() {
            return adName;
        }

        public String getAdType() {
            return adType;
        }

        /**
         * Returns UNKNOWN for null or empty input, checked by TextUtils.isEmpty before the loop so
         * equals is never called on null. Otherwise it scans values() in declaration order with
         * exact, case-sensitive equals and returns the first match, else UNKNOWN. Example: "1"
         * yields CUSTOM; "01", "1 " or the absent code "17" yield UNKNOWN. values() builds a new
         * array on each call, so each lookup is linear in the number of constants.
         */
        public static ExternalAdsCategory getExternalAdsCategoryByAdType(String type) {
            if (TextUtils.isEmpty(type)) {
                return UNKNOWN;
            }

            ExternalAdsCategory[] adsCategories = ExternalAdsCategory.values();
            for (ExternalAdsCategory category : adsCategories) {
                if (type.equals(category.getAdType())) {
                    return category;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * The lowercase status strings come only from getInitStatus; no lookup from string back to
     * constant exists here.
     */
    public enum AdInitStatus {
        AD_STATUS_UNINITIALIZED("uninitialized"),
        AD_STATUS_INITIALIZED("initialized"),
        AD_STATUS_INITIALIZING("initializing");

        private final String initStatus;

        AdInitStatus(String status) {
            initStatus = status;
        }

        public String getInitStatus() {
            return initStatus;
        }
    }

    public enum InfoAdsCategory {
        YINGTAO(1), PINDU(2);

        private final int adType;

        InfoAdsCategory(int type) {
            adType = type;
        }

        public int getAdType() {
            return adType;
        }
    }

    public enum AdDisplayModel {
        /**
         * Codes are strings from "1" to "13" with "11" absent, so comparisons against them must
         * use equals, not ==.
         */
        AD_TYPE_BANNER("1"),  //广告联盟普通banner广告类型
        AD_TYPE_NATIVE_RENDER("2"), //自渲染广告
        AD_TYPE_NATIVE_TEMPLATE("3"), //模板渲染广告
        AD_TYPE_FEED_INTELLIGENT("4"),
        AD_TYPE_FEED_TEMPLATE("5"), //信息流模板广告
        AD_TYPE_FEED_NATIVE("6"),
        AD_TYPE_FEED_ICON("7"),
        AD_TYPE_BANNER_TEMPLATE("8"),
        AD_TYPE_BANNER_NATIVE("9"),
        AD_TYPE_SPLASH("10"),
        AD_TYPE_FEED_PASTER("12"),   // 信息流贴片广告类型
        AD_TYPE_INTERSTITIAL("13");   //插屏广告
        private final String displayModel;

        AdDisplayModel(String disPlayModel) {
            displayModel = disPlayModel;
        }

        public String getDisplayModel() {
            return displayModel;
        }
    }

    /**
     * The codes don't always echo the constant name: LORVEVIA_STREAM is "mengbao_stream". Look
     * constants up by getAdType().
     */
    public enum AdsGroupCategory {    //分组，按照渠道名+广告形式分组
        BAIDU_STREAM("baidu_stream"),
        GDT_STREAM("gdt_stream"),
        CSJ_STREAM("csj_stream"),
        XIAOMI_STREAM("xiaomi_stream"),
        KUAISHOU_STREAM("kuaishou_stream"),
        OPPO_STREAM("oppo_stream"),
        HUAWEI_STREAM("huawei_stream"),
        VIVO_STREAM("vivo_stream"),
        GROMORE_STREAM("gromore_stream"),
        LORVEVIA_STREAM("mengbao_stream"),
        QUMENG_STREAM("qumeng_stream");

        private final String adType;

        AdsGroupCategory(String type) {
            adType = type;
        }

        public String getAdType() {
            return adType;
        }
    }


    public enum AdsCategory {
        NOVEL(1),
        VIDEO(2),
        GAME(3),
        CUSTOME(4),
        THIRD(5);

        private final int adType;

        AdsCategory(int type) {
            adType = type;
        }

        public int getAdType() {
            return adType;
        }
    }

    public enum AdType {
        /**
         * Codes are not contiguous (1, 5, 6, 9, 10, then 15 to 18), and there is no lookup by
         * number, so mapping an int back means scanning values().
         */
        FLOAT_AD(1), VIDEO_BACK_AD(5), SPLASH_AD(6), BANNER_AD(9), EXIT_AD(10), VIDEO_FLOAT_AD(15),VIDEO_FLOAT_OPTIMIZE_AD(16), Interstitial_OPTIMIZE_AD(17),Interstitial_AD(18);

        private final int adType;

        AdType(int type) {
            adType = type;
        }

        public int getAdType() {
            return adType;
        }
    }
    
    /**
     * Codes start at 1, not 0, so an unassigned int field matches none of these constants.
     */
    public enum AdDisplay {             //1.UNKOWN 2.VIDEO 3.PICTURE 4.AUDIO
        UNKOWN(1), VIDEO(2), PICTURE(3), AUDIO(4);

        private final int adType;

        AdDisplay(int type) {
            adType = type;
        }

        public int getAdType() {
            return adType;
        }
    }


    public enum AdJumpType {
        /**
         * Codes run 0 to 14 with no 15 and 16 follows, and VLOG jumps to 100.
         */
        NOTHING(0), INNER(1), OUTER(2), WXMIN(3), TAOBAO(4), TIMAO(5), H5(6), MARTKET(7), DOWNLOAD(8), JINGDONG(9), COMMON(10), API(11),OUTER_WEB(12),VLOG_AD(13),LOTTER(14),WEB(16),VLOG(100);

        public int type;

        AdJumpType(int jumpType) {
            type = jumpType;
        }

        public int getType() {
            return type;
        }
    }

    public enum AdVipType {
        NOTHING(0), INNER(1), OUTER(2), WXMIN(3), TAOBAO(4), TIMAO(5), H5(6), MARTKET(7), DOWNLOAD(8), JINGDONG(9), COMMON(10),ACTIVITY(11),OUTER_WEB(12),LOTTER(13);

        public int type;

        AdVipType(int jumpType) {
            type = jumpType;
        }

        public int getType() {
            return type;
        }
    }

    public enum StoreJumpType {
        /**
         * Each constant here carries the same number as the like-named AdJumpType constant, and
         * codes 2, 7 and 8 are absent.
         */
        NOTHING(0), INNER(1), WXMIN(3), TAOBAO(4), TIMAO(5), H5(6), JINGDONG(9), COMMON(10);

        public int type;

        StoreJumpType(int jumpType) {
            type = jumpType;
        }

        public int getType() {
            return type;
        }
    }


}
