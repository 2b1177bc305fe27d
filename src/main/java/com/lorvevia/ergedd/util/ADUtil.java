/*
 * Holds static helpers that the ad layer consults before and after ad requests. Show gates for
 * splash, banner, paster, interstitial, exit and VIP placements combine remote ad config, an A/B
 * test config, the current user and counters kept in AppPreferences. Back-off helpers compare
 * stored AdDelayBean times or click counts with per-SDK thresholds in SdkConfigBean, looked up by
 * keys of the form sdk_type::sdk_id::ads_id. Report helpers shorten text and image fields, and the
 * eCPM helpers derive randomized or scaled prices with BigDecimal. Only a few helpers write state:
 * isDelayRequestAllClick stores the banner delay map, and setPasterForOptimize updates play time
 * and optimize markers.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.abtest.ABConfigManager;
import com.lorvevia.ergedd.ads.AdConfigManager;
import com.lorvevia.ergedd.ads.AdLoadCallback;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.abtest.ABConfig;
import com.lorvevia.ergedd.data.ad.AdCountBean;
import com.lorvevia.ergedd.data.ad.AdDelayBean;
import com.lorvevia.ergedd.data.ad.AdResultBean;
import com.lorvevia.ergedd.data.ad.NoClickActiveDayBean;
import com.lorvevia.ergedd.data.ad.SdkConfigBean;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.pay.PayRecordManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * AdAndCloseIsClick is the one method that needs an instance; every other method is static.
 */
public class ADUtil {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ADUtil instance;
    /**
     * Holds the created object weakly; once getInstance stores it in instance, a strong reference
     * keeps it alive.
     */
    private static WeakReference<ADUtil> WeakReferenceInstance;

    public static ADUtil getInstance() {
        // The first check skips the class lock once the object exists; the second check, inside
        // the lock, stops two threads from both creating one.
        if (instance == null) {
            synchronized (ADUtil.class) {
                if (instance == null) {
                    instance = getManager();
                }
            }
        }
        return instance;
    }

    private static ADUtil getManager() {
        // Creates a new object when none was made yet or the weakly held one has been collected.
        if (WeakReferenceInstance == null || WeakReferenceInstance.get() == null) {
            WeakReferenceInstance = new WeakReference<>(new ADUtil());
        }
        return WeakReferenceInstance.get();
    }


    /**
     * Each getter from here to getAdPasterDelayList returns one map kept in AppPreferences for the
     * application context.
     */
    public static Map<String, AdCountBean> getAdSplashBrandShowCountMap() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdSplashBrandShowCount();
    }

    public static Map<String, AdCountBean> getAdSplashBrandWheelShowFlagMap() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdSplashBrandWheelShowFlag();
    }

    /**
     * Nested map: each outer key holds its own inner map of AdCountBean, unlike the flat maps
     * around it.
     */
    public static Map<String, Map<String, AdCountBean>> getAdBannerBrandWheelShowFlagMap() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdBannerBrandWheelShowFlag();
    }

    public static Map<String, AdCountBean> getAdCountList() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdBannerShowLimit();
    }

    public static Map<String, AdCountBean> getAdInterstitialShowCount() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdInterstitialShowCount();
    }

    public static Map<String, AdCountBean> getAdExitShowCount() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdExitShowCount();
    }

    public static Map<String, AdCountBean> getAdPasterShowCount() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdPasterShowCount();
    }

    /**
     * Values are Long, the shape isDelayRequestForSDKClickCountAd reads, where the value is
     * compared as a click count keyed by sdk_type.
     */
    public static Map<String, Long> getAdSDKClickedDelayMap() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdBannerSdkClickedDelayRequest();
    }

    public static Map<String, Long> getAdPasterSDKClickedDelayMap() {
        return AppPreferences.getInstance(AppContext.getApplication()).getAdPasterSdkClickedDelay();
    }


    /**
     * Delay beans per SDK slot; isDelayRequestAllClick looks them up with keys from
     * getSdktypeSidAid.
     */
    public static Map<String, AdDelayBean> getAdDelayList() {

        return AppPreferences.getInstance(AppContext.getApplication()).getAdBannerDelayRequest();
    }

    public static Map<String, AdDelayBean> getAdPasterDelayList() {

        return AppPreferences.getInstance(AppContext.getApplication()).getAdPasterDelayRequest();
    }

    /**
     * Returns true only when every configured SDK slot is still inside its click back-off window.
     * A null or empty map or list returns false, and a slot with no delay entry or with an expired
     * window ends the loop with false. Example: a 60000 ms back-off with every slot clicked 30000
     * ms ago gives true; one slot clicked 90000 ms ago gives false.
     */
    public static boolean isDelayRequestAllClick(Map<String, AdDelayBean> delayList, List<SdkConfigBean> countList) {
        if (delayList == null || delayList.size() == 0) {
            return false;
        }
        if (countList == null || countList.size() == 0) {
            return false;
        }
        boolean allClick = true;
        // Collects the beans checked so far, so that all of them can be reset together when the
        // result is true.
        List<AdDelayBean> delayBeans = new ArrayList<>();
        for (SdkConfigBean cb : countList) {
            String key = getSdktypeSidAid(cb);
            if (delayList.containsKey(key)) {
                AdDelayBean dB = delayList.get(key);
                //开始判断是否点击
                delayBeans.add(dB);
                if (!isDelayRequestForClickAd(dB, cb)) {
                    allClick = false;
                    break;
                }
            } else {
                allClick = false;
                break;
            }
        }

        // When every slot is in back-off, setting each click time to 0 makes the elapsed time the
        // whole epoch in ms on the next check, so those windows end at once. The map is then saved
        // through the banner delay setter.
        if (allClick) {
            for (AdDelayBean dB : delayBeans) {
                dB.setClickedCurrentTime(0);
            }
            AppPreferences.getInstance(AppContext.getApplication()).setAdBannerDelayRequest(delayList);
        }
        return allClick;
    }

    /**
     * True while now minus the stored click time is at most clicked_backoff_time, both in ms; the
     * comparison uses <=, so the end of the window still counts.
     */
    private static boolean isDelayRequestForClickAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isClick = false;
        if (dB != null && cb != null) {
            long time = cb.getClicked_backoff_time();
            long curTime = dB.getClickedCurrentTime();
            //距离记录时间未超过退避时长则返回true
            long delTime = System.currentTimeMillis() - curTime;

            if (delTime <= time) {
                isClick = true;
            }
        }
        return isClick;
    }

    /**
     * Builds a short report tag of the form reportIt#adInfo. A # inside either part becomes a
     * space so that only the separator remains, an empty part becomes "", and the result is cut to
     * 20 chars. Example: "a#b" and "c" give "a b#c"; two empty inputs give "".
     */
    public static String getReportIT(String reportIt, String adInfo) {
        if (TextUtils.isEmpty(reportIt) && TextUtils.isEmpty(adInfo)) {
            return "";
        }
        if (TextUtils.isEmpty(reportIt)) {
            reportIt = "";
        }
        if (TextUtils.isEmpty(adInfo)) {
            adInfo = "";
        }
        String it = reportIt.replace("#", " ") + "#" + adInfo.replace("#", " ");
        try {
            // Length is checked first, so substring never asks for more chars than exist.
            if (it.length() > 20) {
                it = it.substring(0, 20);
            }
        } catch (Exception e) {
        }
        return it;
    }

    /**
     * Picks one image value in priority order: reportImg if set, otherwise up to the first three
     * imageList entries joined by commas, otherwise cover; null when all three are empty. Example:
     * no reportImg and the list [a,b,c,d] give "a,b,c".
     */
    public static String getReportImg(String reportImg, List<String> imageList, String cover) {
        if (TextUtils.isEmpty(reportImg)
                && (imageList == null || imageList.size() == 0)
                && (TextUtils.isEmpty(cover))
        ) {
            return null;
        } else if (!TextUtils.isEmpty(reportImg)) {
            return reportImg;
        } else if (imageList != null && imageList.size() > 0) {
            StringBuilder sIm = new StringBuilder();
            for (int i = 0; i < imageList.size(); i++) {
                // Caps the joined list at indexes 0 to 2.
                if (i == 3) {
                    break;
                }
                String str = imageList.get(i);
                // The comma goes before every entry except the first, so the result never ends
                // with a separator.
                if (sIm.length() > 0) {
                    sIm.append(",");
                }
                sIm.append(str);
            }
            return sIm.toString();
        } else if (!TextUtils.isEmpty(cover)) {
            return cover;
        }
        return null;
    }

    /**
     * Uses the SDK name, or the fixed default name when the bean is null; the String overload
     * applies the same default to an empty name.
     */
    public static String getReportName(SdkConfigBean sdkConfigBean) {
        return getReportName(sdkConfigBean != null ? sdkConfigBean.getSdk_name() : "ergedd");
    }

    public static String getReportName(String name) {
        return TextUtils.isEmpty(name) ? "ergedd" : name;
    }


    /**
     * Decides whether a load failure should put the SDK into back-off. It matches the error code,
     * and for some firm types substrings of the message, against a fixed set chosen by
     * sdk_firm_type, testing the firm types in order until one matches. sdkConfigBean must not be
     * null, because its firm type is read in the first condition.
     */
    public static boolean needBackoffHandle(SdkConfigBean sdkConfigBean, String code, String msg) {
        boolean needBackOff = false;
        if (AdConstants.AdsGroupCategory.BAIDU_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            // Codes are matched as exact strings, so a code with padding or a different number
            // format does not match.
            if ("0".equals(code) || "200000".equals(code)) {
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.QUMENG_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //趣盟
            if (!TextUtils.isEmpty(msg)) {
                // && binds tighter than ||, so this reads as (contains "100001" and contains
                // "101") or contains "200002".
                if (
                        msg.contains("100001") && msg.contains("101")
                                || msg.contains("200002")
                ) {
                    needBackOff = true;
                }
            }
        } else if (AdConstants.AdsGroupCategory.GDT_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //优量汇
            if ("6000".equals(code) && !TextUtils.isEmpty(msg)) {
                // For this firm type, code 6000 alone is not enough: the message must also contain
                // one of these sub-codes. Any other code goes to the list below, which checks the
                // code only.
                if (
                        msg.contains("102006")
                                || msg.contains("109511")
                                || msg.contains("107011")
                                || msg.contains("109507")
                                || msg.contains("109506")
                                || msg.contains("112001")
                                || msg.contains("100135")
                                || msg.contains("106001")
                                || msg.contains("107000")
                ) {
                    needBackOff = true;
                }
            } else if (
                    "-2".equals(code)
                            || "3000101".equals(code)
                            || "3000102".equals(code)
                            || "3000103".equals(code)
                            || "3000104".equals(code)
                            || "3000105".equals(code)
                            || "4007".equals(code)
                            || "4015".equals(code)
                            || "5004".equals(code)
                            || "5005".equals(code)
                            || "5009".equals(code)
                            || "5013".equals(code)
            ) {
                // Reached by these codes alone; code 6000 with an empty message also falls through
                // to that list but is not in it, so it yields false.
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.CSJ_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //穿山甲
            if ("20001".equals(code)
                    || "-8".equals(code)
                    || "108".equals(code)
            ) {
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.XIAOMI_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //小米
            if ("300001".equals(code)
                    || "300002".equals(code)
                    || "300004".equals(code)
            ) {
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.KUAISHOU_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //快手
            if ("40003".equals(code)
                    || "100003".equals(code)
                    || "100004".equals(code)
            ) {
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.OPPO_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //oppo
            if ("10021".equals(code)
                    || "1003".equals(code)
                    || "10002".equals(code)
                    || "10003".equals(code)
                    || "10004".equals(code)
                    || "10005".equals(code)
            ) {
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.HUAWEI_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //华为
            if ("3".equals(code)
                    || "4".equals(code)
            ) {
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.VIVO_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //vivo
            if ("40212".equals(code)
                    || "40217".equals(code)
                    || "40218".equals(code)
                    || "402123".equals(code)
                    || "40120006".equals(code)
            ) {
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.GROMORE_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //gromore-适配器异常
            if ("20001".equals(code)
                    || "40006".equals(code)
                    || "40020".equals(code)
                    || "40032".equals(code)
                    || "40033".equals(code)
                    || "40034".equals(code)
                    || "40035".equals(code)
                    || "40036".equals(code)
                    || "40037".equals(code)
                    || "40038".equals(code)
                    || "40040".equals(code)
                    || "40041".equals(code)
                    || "40042".equals(code)
                    || "40043".equals(code)
                    || "-8".equals(code)
            ) {
                // Some codes here also appear under other firm types; each list is checked only
                // for its own firm type.
                needBackOff = true;
            }
        } else if (AdConstants.AdsGroupCategory.LORVEVIA_STREAM.getAdType().equals(sdkConfigBean.getSdk_firm_type())) {
            //自有广告
            if ("60010".equals(code)
                    || "60002".equals(code)
                    || "60003".equals(code)
                    || "60010".equals(code)
            ) {
                needBackOff = true;
            }
        }
        // The false default covers unlisted firm types, a null code and a null or empty message.
        return needBackOff;
    }

    /**
     * Banner click-count back-off: true once the stored click count reaches banner_backoff_clicks.
     * A threshold of 0 or less turns the check off. Example: a threshold of 3 with 3 clicks gives
     * true; 2 clicks gives false.
     */
    private static boolean isDelayRequestForClickCountAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isClick = false;
        if (dB != null && cb != null) {
            if (cb.getBanner_backoff_clicks() > 0) {
                long time = cb.getBanner_backoff_clicks();
                long clickCount = dB.getClickedCount();
                if (clickCount >= time) {
                    isClick = true;
                }
            }
        }
        return isClick;
    }

    /**
     * Same rule as the banner count check, but with the paste click threshold.
     */
    private static boolean isDelayRequestForClickCountPasterAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isClick = false;
        if (dB != null && cb != null) {
            if (cb.getPaste_backoff_clicks() > 0) {
                long time = cb.getPaste_backoff_clicks();
                long clickCount = dB.getClickedCount();
                if (clickCount >= time) {
                    isClick = true;
                }
            }
        }
        return isClick;
    }

    /**
     * True while the time since the last recorded failure is within request_fail_backoff_time.
     * Because of <=, a failure 5000 ms ago with a 5000 ms threshold still counts as backing off.
     */
    private static boolean isDelayRequestForFailAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isBack = false;
        if (dB != null && cb != null) {
            long time = cb.getRequest_fail_backoff_time();
            long curTime = dB.getFailCurrentTime();
            //距离记录时间未超过退避时长则返回true
            long delTime = System.currentTimeMillis() - curTime;
            if (delTime <= time) {
                isBack = true;
            }
        }
        return isBack;
    }

    /**
     * Same comparison against the last success time, so a recent successful load can also hold
     * back the next request.
     */
    private static boolean isDelayRequestForSuccessAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isBack = false;
        if (dB != null && cb != null) {
            long time = cb.getRequest_success_backoff_time();
            long curTime = dB.getSuccessCurrentTime();
            //距离记录时间未超过退避时长则返回true
            long delTime = System.currentTimeMillis() - curTime;
            if (delTime <= time) {
                isBack = true;
            }
        }
        return isBack;
    }

    /**
     * Paste version of isDelayRequestForClickAd, with the same elapsed-time rule and the paste
     * click threshold.
     */
    private static boolean isDelayRequestForClickPasterAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isClick = false;
        if (dB != null && cb != null) {
            long time = cb.getPaste_clicked_backoff_time();
            long curTime = dB.getClickedCurrentTime();
            //距离记录时间未超过退避时长则返回true
            long delTime = System.currentTimeMillis() - curTime;
            if (delTime <= time) {
                isClick = true;
            }
        }
        return isClick;
    }

    /**
     * Paste version of the failure back-off, using the paste failure threshold.
     */
    private static boolean isDelayRequestForFailPasterAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isBack = false;
        if (dB != null && cb != null) {
            long time = cb.getPaste_request_fail_backoff_time();
            long curTime = dB.getFailCurrentTime();
            //距离记录时间未超过退避时长则返回true
            long delTime = System.currentTimeMillis() - curTime;
            if (delTime <= time) {
                isBack = true;
            }
        }
        return isBack;
    }

    /**
     * Paste version of the success back-off, using the paste success threshold.
     */
    private static boolean isDelayRequestForSuccessPasterAd(AdDelayBean dB, SdkConfigBean cb) {
        boolean isBack = false;
        if (dB != null && cb != null) {
            long time = cb.getPaste_request_success_backoff_time();
            long curTime = dB.getSuccessCurrentTime();
            //距离记录时间未超过退避时长则返回true
            long delTime = System.currentTimeMillis() - curTime;
            if (delTime <= time) {
                isBack = true;
            }
        }
        return isBack;
    }


    /**
     * Uses the bean's own delayMinute and currentTime instead of SDK config, and compares elapsed
     * ms with delayMinute directly, with no unit conversion here.
     */
    private static boolean isDelayRequestForNoAd(AdDelayBean delay) {
        boolean isBack = false;
        if (delay != null) {
            long time = delay.getDelayMinute();
            long curTime = delay.getCurrentTime();
            //距离记录时间未超过延迟时长则返回true
            long delTime = System.currentTimeMillis() - curTime;
            if (delTime <= time) {
                isBack = true;
            }
        }
        return isBack;
    }

    /**
     * Reads a per-SDK click count keyed by sdk_type alone rather than the full three-part key, so
     * every slot of one SDK shares the count. True once that count reaches sdk_backoff_clicks; a
     * missing key, an empty sdk_type or a threshold of 0 or less gives false.
     */
    private static boolean isDelayRequestForSDKClickCountAd(Map<String, Long> SDKClicked, SdkConfigBean cb) {
        boolean isBack = false;
        if (SDKClicked != null && cb != null && !TextUtils.isEmpty(cb.getSdk_type()) && SDKClicked.containsKey(cb.getSdk_type())) {
            if (cb.getSdk_backoff_clicks() > 0) {
                long time = cb.getSdk_backoff_clicks();
                long sdkClickCount = SDKClicked.get(cb.getSdk_type());
                if (sdkClickCount >= time) {
                    isBack = true;
                }
            }
        }
        return isBack;
    }

    /**
     * The mode-based ban checks in this class treat 0 as allowed and any other value as banned.
     */
    public static boolean isOriginalFloatBan() {
        return AdConfigManager.getInstance().getFloatMode() != 0;
    }

    public static boolean isBannerBan() {
        return AdConfigManager.getInstance().getBannerPriority() != 0;
    }

    /**
     * True only when the named A/B test config exists and this device is in its B group.
     */
    public static boolean isBannerCloseBTest() {
        ABConfig abConfig = ABConfigManager.INSTANCE.getTestConfig("stage20221017");
        return abConfig != null && ABConfigManager.INSTANCE.isTestB(abConfig);
    }

    /**
     * In the B group the delay is close_replay_ttl multiplied by 1000, read as seconds turned into
     * ms; missing data gives 600000 ms. All other users get the banner refresh interval. Example:
     * a ttl of 30 gives 30000 ms.
     */
    public static long getAdShowByCloseTime() {
        ABConfig abConfig = ABConfigManager.INSTANCE.getTestConfig("stage20221017");
        if (abConfig != null && ABConfigManager.INSTANCE.isTestB(abConfig)) {
            long interval = abConfig.getData() != null ? abConfig.getData().getClose_replay_ttl() * 1000: 600000;
            // A computed 0 is replaced by the same default, so the B group never gets 0.
            return interval  == 0 ? 600000 : interval;
        }

        return AdConfigManager.getInstance().getBannerRefreshInterval();
    }

    /**
     * Strictly greater: with a limit of 5, a play count of 5 gives false and 6 gives true.
     */
    public static boolean isReachSpLimit() {
        return AppPreferences.getInstance(AppContext.getApplication()).getLocalVideoPlayCount() > AdConfigManager.getInstance().getSplashIntervalLimit();
    }

    /**
     * Same strict comparison of the play count, against the exit count limit.
     */
    public static boolean isReachExLimit() {
        return AppPreferences.getInstance(AppContext.getApplication()).getLocalVideoPlayCount() > AdConfigManager.getInstance().getExitCountLimit();
    }


    /**
     * Returns false when the lower-cased channel name contains any configured splash channel, also
     * lower-cased. An empty channel name, a null config array or no match returns true. Example:
     * the channel "ABC_1" with the entry "abc" gives false.
     */
    private static boolean showSP(String channel_name) {
        if (TextUtils.isEmpty(channel_name)) {
            return true;
        }
        String ch = channel_name.toLowerCase();
        //对比
        String[] channels = AdConfigManager.getInstance().getSplashChannels();
        if (channels != null) {
            for (String c : channels) {
                if (!TextUtils.isEmpty(c)) {
                    // This is a substring match, so a short entry can block many channel names.
                    if (ch.contains(c.toLowerCase())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * The system splash shows only when the network is up, the play count is past the splash limit
     * and the user is not VIP; each failed check returns false at once.
     */
    public static boolean showSysSplash() {
        if (Utility.isNetWorkError(AppContext.getApplication())) {
            return false;
        }
        if (!ADUtil.isReachSpLimit()) {
            return false;
        } else if (isVip()) {
            return false;
        }
        return true;
    }

    public static boolean isPasterBan() {
        return AdConfigManager.getInstance().getVideoFloatMode() != 0;
    }

    public static boolean isPasterOptimizeBan() {
        return AdConfigManager.getInstance().getVideoFloatOptimizeMode() != 0;
    }

    public static boolean isVideoBackBan() {
        return AdConfigManager.getInstance().getVideoBackMode() != 0;
    }

    /**
     * True only when the float weight is exactly 1.
     */
    public static boolean floatCalculateShow() {
        return 1 == AdConfigManager.getInstance().getFloatWeight();
    }

    /**
     * All four limits must pass: play count above its limit, today's watched seconds above the
     * display interval converted from ms to seconds, more time since the last paster show than the
     * cooldown, and fewer shows today than the daily maximum. Example: an interval of 60000 ms
     * needs more than 60 s watched today.
     */
    public static boolean isPasterReachLimit() {
        long play_limit = AdConfigManager.getInstance().getVideoFloatCountLimit();
        long play_curr = AppPreferences.getInstance(AppContext.getApplication()).getLocalVideoPlayCount();
        Log.i("paster_", "展示条件 设置的视频播放数量：" + play_limit + "--当前播放数量:" + play_curr);

        long time_limit = AdConfigManager.getInstance().getVideoFloatDisplayInterval();//ms
        long time_curr = AppPreferences.getInstance(AppContext.getApplication()).getEverydayVideoTimeToday();//s
        Log.i("paster_", "观看视频时长：" + time_limit + "--今日观看多少秒:" + time_curr);

        long sp_interval_limit = AdConfigManager.getInstance().getVideoFloatCooldown();//ms
        // Used as an epoch time in ms: the return line subtracts it from the current clock to get
        // the time since the last show.
        long sp_interval_curr = AppPreferences.getInstance(AppContext.getApplication()).getPasterShowtimeInterval();//ms
        Log.i("paster_", "展示间隔：" + sp_interval_limit + "--当前间隔:" + sp_interval_curr);

        long max_count_limit = AdConfigManager.getInstance().getVideoFloatMaxCount();
        long max_count_curr = AppPreferences.getInstance(AppContext.getApplication()).getAdPasterMaxCountEveryday();
        Log.i("paster_", "展示数量：" + max_count_limit + "--已经展示的数量:" + max_count_curr);

        // Integer division of time_limit drops any sub-second part before the compare with whole
        // seconds, so 60500 ms becomes 60.
        return play_curr > play_limit && time_curr > (time_limit / 1000) && (System.currentTimeMillis() - sp_interval_curr) > sp_interval_limit && max_count_limit > max_count_curr;
    }

    /**
     * 一组天数
     */
    private static boolean checkNoClickActiveDay() {
        // True when the stored run of active days without an ad click has reached the fill-count
        // config; a count equal to the value already qualifies.
        int value = AdConfigManager.getInstance().getVideoFloatFillCount();
        NoClickActiveDayBean noClickActiveDayBean = AppPreferences.getInstance(AppContext.getApplication()).getNoClickActiveDay();
        if (noClickActiveDayBean.count >= value) {
            return true;
        } else {
            Log.i("paster_", "小黑屋未点击广告连续活跃日不满足 noClickActiveDayBean.count ：" + noClickActiveDayBean.count + "---adVideoPasterShowVideoActiveForClick:" + value);
            return false;
        }
    }

    /**
     * 一组时长
     */
    private static boolean checkNoClickDuration() {
        // Both conditions must hold: total play time in seconds above the cache duration converted
        // from ms, and more ms since the last ad click than that same duration. Example: 600000 ms
        // needs more than 600 s of play and no click in the last 10 minutes.
        long adVideoPasterShowVideoLength = AdConfigManager.getInstance().getVideoFloatCacheDuration();//单位为ms  如果不是精确到小数点 不进行毫秒转换

        //先检查视频播放时长
        long allVideoTime = AppPreferences.getInstance(AppContext.getApplication()).getAllVideoTime();//该时长是秒
        if (allVideoTime <= (adVideoPasterShowVideoLength / 1000)) {
            Log.i("paster_", "小黑屋累计播放时长不满足 ：" + allVideoTime + "后台配置的播放时长：" + adVideoPasterShowVideoLength);
            return false;
        }

        //距离上次点击广告时长
        long adClickTime = AppPreferences.getInstance(AppContext.getApplication()).getLastClickAdTime();
        // The one config value serves both as the play-time limit above and as this
        // time-since-click window.
        long adClickDuration = System.currentTimeMillis() - adClickTime;
        if (adClickDuration <= adVideoPasterShowVideoLength) {
            Log.i("paster_", "广告点击时长不满足 adClickDuration：" + adClickDuration + "--");
            return false;
        }
        return true;
    }

    /**
     * True only when the play count is above its limit, the optimize flag is set and the stored
     * optimize day differs from today's yyyyMMdd string.
     */
    public static boolean isPasterReachLimitForOptimize() {
        //展示的次数限制 达不到就不展示
        long play_limit = AdConfigManager.getInstance().getVideoFloatCountLimit();
        long play_curr = AppPreferences.getInstance(AppContext.getApplication()).getLocalVideoPlayCount();
        if (play_curr <= play_limit) return false;

        //优化标记开启且今天尚未展示过优化后的广告时返回true

        String lastDay = AppPreferences.getInstance(AppContext.getApplication()).getAdOptimizeDay();
        String date = TimeUtils.format(System.currentTimeMillis(), "yyyyMMdd");

        boolean isOptimize = AppPreferences.getInstance(AppContext.getApplication()).isAdOptimizeFlag();

        // A null stored day never equals today's string, so it passes this check.
        return isOptimize && !date.equals(lastDay);
    }

    /**
     * 记录优化时长的
     *
     * @param second
     */
    public static void setPasterForOptimize(long second) {
        // Non-positive durations are ignored, so nothing is recorded for them.
        if (second <= 0) return;


        //展示的次数限制 达不到就不播放
        long play_limit = AdConfigManager.getInstance().getVideoFloatCountLimit();
        long play_curr = AppPreferences.getInstance(AppContext.getApplication()).getLocalVideoPlayCount();

        // Subtracts one before comparing, so this needs one more play than
        // isPasterReachLimitForOptimize: with a limit of 5, a count of 7 passes here while 6
        // already passes there.
        if ((play_curr - 1) <= play_limit) return;


        // VIP users only go through recordAdClick and stop before any play time is added.
        if (isVip()) {
            AppPreferences.getInstance(AppContext.getApplication()).recordAdClick();
            return;
        }

        AppPreferences.getInstance(AppContext.getApplication()).addAllVideoTime(second);
        // Play time is added before this check, so it keeps adding up even while the optimize flag
        // is set.
        if (AppPreferences.getInstance(AppContext.getApplication()).isAdOptimizeFlag()) {
            //在优化广告展示期间，不再记录优化广告是否点击
            return;
        }
        // Either condition is enough; because || short-circuits, checkNoClickActiveDay runs only
        // when checkNoClickDuration is false.
        if (checkNoClickDuration() || checkNoClickActiveDay()) {
            AppPreferences.getInstance(AppContext.getApplication()).markAdOptimizeDay();
        }
    }

    public static boolean isSplashBan() {
        return AdConfigManager.getInstance().getSplashSwitch() != 0;
    }

    /**
     * No-bidding price: takes the price times lossRatio as a share, subtracts that share when it
     * is smaller than the price, adds back a random amount below twice the share, and truncates to
     * 1 to 3 random decimals. Example: 10 with 0.1 gives a base of 9 plus less than 2, so a value
     * in [9, 11) before truncation.
     */
    public static double getWfNoBiddingEcpm(double sourceEcpm, double lossRatio) {
        try {
            // Built from the double's exact binary value; the setScale below cuts that long
            // expansion.
            BigDecimal opEcpm = new BigDecimal(sourceEcpm);
            BigDecimal eLoss = new BigDecimal(lossRatio);
            BigDecimal bMid = opEcpm.multiply(eLoss);
            // For a positive price and a ratio of 1 or more the share is not smaller, so the base
            // stays at the full price.
            if (opEcpm.compareTo(bMid) > 0) {
                opEcpm = opEcpm.subtract(bMid);
            }
            Random r = new Random();
            double part1 = r.nextDouble();
            eLoss = new BigDecimal(part1).multiply(bMid).multiply(new BigDecimal(2));//取出2倍差异
            //取出最终值
            //取出保留小数点个数
            int keep = r.nextInt(3) + 1;
            BigDecimal result = opEcpm.add(eLoss);
            // keep is 1, 2 or 3 decimals, and ROUND_DOWN truncates toward zero.
            sourceEcpm = result.setScale(keep, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {

        }
        // Any exception leaves the input price unchanged.
        return sourceEcpm;
    }


    /**
     * Bidding price: keeps the full price and adds a random amount below price times lossRatio,
     * then truncates to 1 to 3 decimals. Example: 10 with 0.1 lands in [10, 11) before truncation.
     */
    public static double getWfBiddingEcpm(double sourceEcpm, double lossRatio) {
        try {
            BigDecimal opEcpm = new BigDecimal(sourceEcpm);
            BigDecimal eLoss = new BigDecimal(lossRatio);
            BigDecimal bMid = opEcpm.multiply(eLoss);

            Random r = new Random();
            double part1 = r.nextDouble();
            eLoss = new BigDecimal(part1).multiply(bMid);//取出差异
            //取出最终值
            //取出保留小数点个数
            int keep = r.nextInt(3) + 1;
            BigDecimal result = opEcpm.add(eLoss);
            sourceEcpm = result.setScale(keep, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {

        }
        return sourceEcpm;
    }

    /**
     * Lowers the price by a random fraction of lossRatio itself, not of the price, then truncates
     * to 1 to 3 random decimals. A zero price returns at once, and any failure returns 0 rather
     * than the input. Example: 5 with ratio 0.25 and a random value of 0.5 gives 4.875, which
     * becomes 4.8, 4.87 or 4.875.
     */
    public static double getEcpm(double sourceEcpm, double lossRatio) {
        double randomRatio = 0.1;
        if (sourceEcpm == 0) {
            return sourceEcpm;
        }
        try {
            BigDecimal opEcpm = new BigDecimal(sourceEcpm);
            BigDecimal eLoss = new BigDecimal(lossRatio);

            Random r = new Random();
            double part1 = r.nextDouble();
            //避免随机数为0
            if (part1 == 0) {
                // Setting a fixed 0.1 instead of 0 makes the decrease nonzero for any nonzero
                // ratio.
                part1 = randomRatio;
            }
            BigDecimal diff = new BigDecimal(part1).multiply(eLoss);//取出差异比值
            //取出保留小数点个数
            int keep = r.nextInt(3) + 1;
            BigDecimal result = opEcpm.subtract(diff);
            sourceEcpm = result.setScale(keep, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            sourceEcpm = 0;
        }
        return sourceEcpm;
    }

    /**
     * Always the same for the same inputs: price times (1 + lossRatio), truncated to 3 decimals.
     * BigDecimal.valueOf uses the double's shortest decimal text, unlike the constructors above,
     * so 10 with 0.1 gives exactly 11.
     */
    public static double getBiddingDynamicPrice(double sourceEcpm, double lossRatio){
        try {
            BigDecimal opEcpm = BigDecimal.valueOf(sourceEcpm);
            BigDecimal eLoss = BigDecimal.valueOf(lossRatio);
            BigDecimal part1 = opEcpm.multiply(eLoss);

            //取出保留小数点个数
            int keep = 3;
            BigDecimal result = opEcpm.add(part1);
            sourceEcpm = result.setScale(keep, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {

        }
        return sourceEcpm;
    }
    //生成key 索引::sdk_type::sdk_id::ads_id
    public static String getIndexSdktypeSidAid(int index, SdkConfigBean cb) {
        if (cb == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        key.append(index)
                .append("::")
                .append(cb.getSdk_type())
                .append("::")
                .append(cb.getSdk_id())
                .append("::")
                .append(cb.getAds_id());
        return key.toString();
    }

    //生成key sdk_type::sdk_id::ads_id
    public static String getSdktypeSidAid(SdkConfigBean cb) {
        if (cb == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        key
                .append(cb.getSdk_type())
                .append("::")
                .append(cb.getSdk_id())
                .append("::")
                .append(cb.getAds_id());
        return key.toString();
    }

    /**
     * Quota check for one slot. A null bean or a total of 0 counts as complete, a negative total
     * never completes, and otherwise the slot is complete once the stored total reaches the
     * configured total. An empty map or a missing entry means not complete. Example: a configured
     * 3 with a stored 3 gives true. Any exception gives false.
     */
    public static boolean isShowComplete(Map<String, AdCountBean> countMap, SdkConfigBean cb) {
        try {
            if (cb == null || cb.getTotal() == 0) {
                return true;
            } else if (cb.getTotal() < 0) {
                return false;
            }

            if (countMap == null || countMap.size() == 0) {
                return false;
            }

            String key = getSdktypeSidAid(cb);
            AdCountBean countBean = countMap.get(key);
            if (countBean == null) {
                return false;
            }

            if (countBean.getTotal() >= cb.getTotal()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same rules as isShowComplete, but the key has the index prefix and there is no exception
     * catch.
     */
    public static boolean isShowCompleteByIndex(Map<String, AdCountBean> countMap, int index, SdkConfigBean cb) {
        if (cb == null || cb.getTotal() == 0) {
            return true;
        } else if (cb.getTotal() < 0) {
            return false;
        }

        if (countMap == null || countMap.size() == 0) {
            return false;
        }

        String key = getIndexSdktypeSidAid(index, cb);
        AdCountBean countBean = countMap.get(key);
        if (countBean == null) {
            return false;
        }

        if (countBean.getTotal() >= cb.getTotal()) {
            return true;
        }
        return false;
    }

    /**
     * A null result bean or a missing counter key gives "", never null.
     */
    public static String getIndexCounterKey(AdResultBean adResultBean) {
        return getIndexCounterKey(adResultBean == null ? null : adResultBean.getSdkConfigBean());
    }

    public static String getIndexCounterKey(SdkConfigBean sdkConfigBean) {
        return (sdkConfigBean != null && !TextUtils.isEmpty(sdkConfigBean.getCounter_key())) ?
                sdkConfigBean.getCounter_key() : "";
    }

    /**
     * False only when this is today's first launch and the splash frequency is not 1; any later
     * launch today gives true.
     */
    private static boolean firstBootShowSplash() {
        boolean show = AdConfigManager.getInstance().getSplashFrequency() == 1;
        if (!AppPreferences.getInstance(AppContext.getApplication()).isFirstLaunchToday()) {
            show = true;
        }
        return show;
    }

    /**
     * Returns the splash cache duration when the splash-shown flag is set, otherwise the load
     * timeout, both in ms.
     */
    public static long getBackAppShowSplashDuration() {
        return AppPreferences.getInstance(AppContext.getApplication()).isSplashAdShowFlag() ? AdConfigManager.getInstance().getSplashCacheDuration() : AdConfigManager.getInstance().getSplashLoadTimeout();//ms
    }

    public boolean AdAndCloseIsClick(Context context) {
        return true;
    }

    /**
     * Rejects offline, VIP and first-start users, in that order.
     */
    public static boolean isShowSplashAdFirstCheck(boolean isShowSplashAd) {
        if (Utility.isNetWorkError(AppContext.getApplication())) {
            return false;
        }
        if (ADUtil.isVip()) {
            return false;
        }
        if (ADUtil.isStartFirst()) {
            return false;
        }
        return true;
    }

    public static boolean isShowSplashAd(boolean AdAndCloseIsClick) {
        return false;
    }

// +++++++++++++++ 首次 +++++++++++++

    public static boolean isStartFirst() {
        // Only userType 2 counts as a first start.
        if (AppUrls.userType == 2) {
            return true;
        }
        return false;
    }

    /**
     * True when first_vip parses to 0 or less. A missing user, a null value or a non-numeric value
     * also gives true, because a parse failure leaves vip at 0.
     */
    public static boolean isFirstVip() {
        boolean bList = false;
        User user = User.getCurrent();
        String first_vip = "0";
        if (user != null) {
            first_vip = user.getFirst_vip();
        }
        int vip = 0;
        try {
            vip = Integer.parseInt(first_vip);
        } catch (Exception e) {
        }

        if (vip <= 0) {
            bList = true;
        }

        return bList;
    }

    public static boolean isDeeplinkUser() {
        return AppUrls.deeplinkUser;
    }

    public static boolean isExitBan() {
        return AdConfigManager.getInstance().getExitMode() != 0;
    }

    /**
     * Interstitial gate: blocked on first start, for deeplink users while the interstitial switch
     * is off, and whenever interstitials are disabled.
     */
    public static boolean isShowInterstitialBase() {
        if (isStartFirst()) {
            Log.i("AdInterstitial", "isFirstStart:false");
            return false;
        }
        if (isDeeplinkUser() && AdConfigManager.getInstance().isInterstitialSwitch() == false) {
            Log.i("AdInterstitial", "isFirstStart:false");
            return false;
        }
        if (!AdConfigManager.getInstance().isInterstitialEnabled()) {
            Log.i("AdInterstitial", "广告关闭");
            return false;
        }
        return true;
    }

    /**
     * Shows the tips unless the user status check passes and the user is either VIP or has paid
     * for this video id; when the status check fails, it returns true.
     */
    public static boolean isShowPadVipTipsView(String id) {
        if (Utility.getUserStatus()) {
            if (isVip()) {
                return false;
            }
            //已购买的视频不展示
            if (!TextUtils.isEmpty(id) && PayRecordManager.getInstance().isPaid(id, PayRecordManager.Type.VIDEO)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The player VIP ad needs a non-VIP, non-first-start user who is past the splash play limit
     * and has the show-VIP-ad preference set; deeplink users also need banners enabled.
     */
    public static boolean isShowPlayerVipADView() {

        //Vip不展示
        if (isVip()) {
            return false;
        }

        if (isStartFirst()) {
            return false;
        }

        if (isDeeplinkUser() && AdConfigManager.getInstance().isBannerEnabled() == false) {
            return false;
        }
        //判断是否满足展示条件
        if (!isReachSpLimit()) {
            return false;
        }

        if (!AppPreferences.getInstance(AppContext.getApplication()).isShowVipAd()) {
            return false;
        }
        return true;
    }

    /**
     * Compares the local play count, not a time, with the banner request interval config, strictly
     * greater.
     */
    public static boolean isBannerReachLimit() {
        //判断是否满足展示条件

        long time_curr = AppPreferences.getInstance(AppContext.getApplication()).getLocalVideoPlayCount();

        return time_curr > AdConfigManager.getInstance().getBannerRequestInterval();
    }

    /**
     * Only the exact string "1" counts as VIP; a missing user, null or any other value is not VIP.
     */
    public static boolean isVip() {
        boolean bList = false;
        User user = User.getCurrent();
        String is_vip = "0";
        if (user != null) {
            is_vip = user.getIs_vip();
        }

        if ("1".equals(is_vip)) {
            bList = true;
        }

        return bList;
    }

    /**
     * Either the banner auto-refresh flag or the device maker check makes this true.
     */
    public static boolean isXiaoMiBiddingAll() {
        return AdConfigManager.getInstance().isBannerAutoRefresh() || DeviceUtils.isXiaomi();
    }

    public static boolean isOppoBiddingAll() {
        return AdConfigManager.getInstance().isBannerPreload() || DeviceUtils.isOppo();
    }

    /**
     * When the status says initialized, onSuccess fires at once and false means no init is needed.
     * Any other status, null included, returns true without calling the callback.
     */
    public static boolean isNeedInit(String status, AdLoadCallback callback) {
        if (AdConstants.AdInitStatus.AD_STATUS_INITIALIZED.getInitStatus().equals(status)
        ) {
            if (callback != null) {
                callback.onSuccess();
            }
            return false;
        }
        return true;
    }


}
