/*
 * Keeps the app's persistent per-user flags, counters, timestamps and JSON-encoded maps in two
 * private SharedPreferences files. The data covers ads, playback time, payment state, settings and
 * chat quotas. Almost every accessor reads or writes userPrefs; only the UUID and generic long
 * accessors use appPrefs. Setters commit with apply(), so a value is visible to the next read at
 * once while the disk write happens in the background. Daily records are keyed by the current
 * date, formatted through TimeUtils, inside maps serialised with JSONUtil or Gson. Most map
 * getters fall back to an empty map when parsing yields null or fails. A few methods depend on
 * call order, for example isFirstLaunchToday must run before recordAppBootDate overwrites the
 * stored boot date.
 */
package com.lorvevia.ergedd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.data.CoinConfig;
import com.lorvevia.ergedd.data.HomeHistoryBean;
import com.lorvevia.ergedd.data.OrderResult;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.ValidityAlbumInfo;
import com.lorvevia.ergedd.data.ad.AdCountBean;
import com.lorvevia.ergedd.data.ad.AdDelayBean;
import com.lorvevia.ergedd.data.ad.NoClickActiveDayBean;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the two preference handles, so every getter reads straight from storage
 * and every setter writes straight back; nothing is cached in fields.
 */
public class AppPreferences {
    /**
     * Backing store for nearly all keys in this class, including the JSON maps for ad counters and
     * play time.
     */
    public final SharedPreferences userPrefs;
    /**
     * Touched only by getUuid/setUuid and getAppLong/setAppLong, so keys written there never
     * collide with the same names in userPrefs.
     */
    public final SharedPreferences appPrefs;

    /**
     * Opens both files in MODE_PRIVATE; the constructor is public, so an instance built here
     * directly works on the same named files as the singleton.
     */
    public AppPreferences(Context context) {
        userPrefs = context.getSharedPreferences("idremao.user", Context.MODE_PRIVATE);
        appPrefs = context.getSharedPreferences("idremao.app", Context.MODE_PRIVATE);
    }

    /**
     * Key names like this one are instance constants, not static, so other code needs an
     * AppPreferences object to read them; setters write this.name to tell the key from a parameter
     * with the same name.
     */
    public final String vipPaying = "key_vip_paying";

    public static AppPreferences instance;

    /**
     * Creates the single instance lazily under the class lock; the Context passed on the first
     * call is the one used to open the files, and Context arguments on later calls are ignored.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * False until setVipPaying(true) has been called.
     */
    public boolean isVipPaying() {
        return userPrefs.getBoolean(vipPaying, false);
    }

    /**
     * Inside this method the bare name is the boolean parameter, which shadows the key field,
     * hence this.vipPaying as the key.
     */
    public void setVipPaying(boolean vipPaying) {
        userPrefs.edit().putBoolean(this.vipPaying, vipPaying).apply();
    }

    public final String contractPayStatus = "key_contrace_pay_status";

    public boolean isContractPayStatus() {
        return userPrefs.getBoolean(contractPayStatus, false);
    }

    public void setContractPayStatus(boolean contractPayStatus) {
        userPrefs.edit().putBoolean(this.contractPayStatus, contractPayStatus).apply();
    }

    public final String orderIdStatus = "key_order_id_status";

    public String getOrderIdStatus() {
        return userPrefs.getString(orderIdStatus, "");
    }

    public void setOrderIdStatus(String orderIdStatus) {
        userPrefs.edit().putString(this.orderIdStatus, orderIdStatus).apply();
    }

    public final String goodsIdStatus = "KEY_GOODS_ID_STATUS";

    public String getGoodsIdStatus() {
        return userPrefs.getString(goodsIdStatus, "");
    }

    public void setGoodsIdStatus(String goodsIdStatus) {
        userPrefs.edit().putString(this.goodsIdStatus, goodsIdStatus).apply();
    }

    public final String privacyStatus = "key_pravicy_status";

    public boolean isPrivacyStatus() {
        return userPrefs.getBoolean(privacyStatus, false);
    }

    public void setPrivacyStatus(boolean privacyStatus) {
        userPrefs.edit().putBoolean(this.privacyStatus, privacyStatus).apply();
    }

    public final String locationCityCode = "key_location_citycode";

    /**
     * Returns null, not an empty string, when nothing has been stored yet.
     */
    public String getLocationCityCode() {
        return userPrefs.getString(locationCityCode, null);
    }

    /**
     * A null or empty code is ignored rather than stored, so once a code is saved this setter
     * cannot clear it.
     */
    public void setLocationCityCode(String locationCityCode) {
        if (TextUtils.isEmpty(locationCityCode)) {
            return;
        }
        userPrefs.edit().putString(this.locationCityCode, locationCityCode).apply();
    }

    public final String eyeModelSwitch = "EYE_MODEL_SWITCH";

    public boolean isEyeModelSwitch() {
        return userPrefs.getBoolean(eyeModelSwitch, false);
    }

    public void setEyeModelSwitch(boolean eyeModelSwitch) {
        userPrefs.edit().putBoolean(this.eyeModelSwitch, eyeModelSwitch).apply();
    }


    /**
     * Stored as a string, not a long; the caller decides what the text holds.
     */
    public final String homeBannerRequestTimer = "HOME_BANNER_INTERFACE_REQUEST_TIMER";

    public String getHomeBannerRequestTimer() {
        return userPrefs.getString(homeBannerRequestTimer, null);
    }

    public void setHomeBannerRequestTimer(String homeBannerRequestTimer) {
        userPrefs.edit().putString(this.homeBannerRequestTimer, homeBannerRequestTimer).apply();
    }

    /**
     * Falls back to "hd" when no source has been chosen.
     */
    public String getVideoSource() {
        return userPrefs.getString("video_source", "hd");
    }

    public void setVideoSource(String source) {
        userPrefs.edit().putString("video_source", source).apply();
    }

    /**
     * Defaults to true, so counting is on until it is explicitly turned off.
     */
    public boolean isUnlockCounting() {
        return userPrefs.getBoolean("unlock_counting", true);
    }

    public void setUnlockCounting(boolean isUnlockCounting) {
        userPrefs.edit().putBoolean("unlock_counting", isUnlockCounting).apply();
    }


    public final String adShowLimit = "ad_show_limit";

    /**
     * Zero until set.
     */
    public long getAdShowLimit() {
        return userPrefs.getLong(adShowLimit, 0L);
    }

    public void setAdShowLimit(long ad_show_limit) {
        userPrefs.edit().putLong(this.adShowLimit, ad_show_limit).apply();
    }


    public final String isClosedAd = "is_closed_ad";

    /**
     * This class only reads this key; the setter and the related keys below are left to other
     * code, which writes through userPrefs directly.
     */
    public boolean isClosedAd() {
        return userPrefs.getBoolean(isClosedAd, false);
    }


    /**
     * The next four key strings have no accessors in this class; they are exposed for other code
     * to use with userPrefs.
     */
    public final String closedAdTime = "is_closed_ad_time";

    public final String closedAdRestTime = "is_closed_ad_rest_time";

    public final String closedAdRestCancelTime = "is_closed_ad_rest_cancel_time";

    public final String closedAdTimerFlag = "is_closed_ad_timer_flag";

    public final String adShowNum = "ad_show_num";

    /**
     * Defaults to 1 rather than 0 when the key has never been written.
     */
    public long getAdShowNum() {
        return userPrefs.getLong(adShowNum, 1);
    }

    public void setAdShowNum(long adShowNum) {
        userPrefs.edit().putLong(this.adShowNum, adShowNum).apply();
    }

    public final String validityAlbum = "VALIDITY_ALBUM";

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be parsed into
     * ValidityAlbumInfo, because the parse exception is swallowed.
     */
    public ValidityAlbumInfo getValidityAlbum() {
        String albumInfo = userPrefs.getString(this.validityAlbum, "");
        if (TextUtils.isEmpty(albumInfo)) {
            return null;
        }
        try {
            Gson gson = GsonUtils.getGson();
            return gson.fromJson(albumInfo, ValidityAlbumInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passing null removes the key, so the next getValidityAlbum returns null; any other value is
     * stored as Gson JSON.
     */
    public void setValidityAlbum(ValidityAlbumInfo validityAlbumInfo) {
        if (validityAlbumInfo == null) {
            userPrefs.edit().remove(validityAlbum).apply();
        } else {
            Gson gson = GsonUtils.getGson();
            userPrefs.edit().putString(validityAlbum, gson.toJson(validityAlbumInfo)).apply();
        }
    }

    public final String adConfig = "ad_config";

    /**
     * This class offers no setter for this key.
     */
    public String getAdConfig() {
        return userPrefs.getString(adConfig, "");
    }

    public final String adConfigNew = "ad_config_new";

    /**
     * Empty string until setAdConfigNew stores a value.
     */
    public String getAdConfigNew() {
        return userPrefs.getString(adConfigNew, "");
    }

    public void setAdConfigNew(String adConfigNew) {
        userPrefs.edit().putString(this.adConfigNew, adConfigNew).apply();
    }


    public final String adBannerShowLimit = "AD_BANNER_SHOW_LIMIT_NEW";

    /**
     * Deserialises the stored JSON into a HashMap of AdCountBean by key; a missing key, null
     * result or parse exception all end in a new empty map, so callers never get null. Changes to
     * the returned map are not stored by this getter.
     */
    public Map<String, AdCountBean> getAdBannerShowLimit() {
        String json = userPrefs.getString(adBannerShowLimit, null);
        Map<String, AdCountBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdCountBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        // This fallback also covers the empty string that clearAdBannerShowLimit writes, whenever
        // that string parses to null or throws.
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Stores an empty string instead of removing the key. Other clear methods store the JSON of an
     * empty map; each getter treats either as an empty map through its fallback.
     */
    public void clearAdBannerShowLimit() {
        try {
            userPrefs.edit().putString(adBannerShowLimit, "").apply();
        } catch (Exception e) {
        }
    }

    public final String adBannerShowTime = "AD_BANNER_SHOW_TIME";

    /**
     * Zero when no show time has been recorded.
     */
    public long getAdBannerShowTime() {
        return userPrefs.getLong(adBannerShowTime, 0);
    }

    public void setAdBannerShowTime(long adBannerShowTime) {

        userPrefs.edit().putLong(this.adBannerShowTime, adBannerShowTime).apply();
    }

    public final String adBannerDelayRequest = "AD_BANNER_DELAY_REQUEST";

    /**
     * 广告延迟时间
     */
    public Map<String, AdDelayBean> getAdBannerDelayRequest() {
        // Same read pattern as the other map getters: JSON text in, HashMap out, empty map on null
        // or error.
        String json = userPrefs.getString(adBannerDelayRequest, null);
        Map<String, AdDelayBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdDelayBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * A null map is ignored, so this setter cannot clear the entry; clearAdBannerDelayRequest does
     * that. If serialisation throws, the previous value stays in place.
     */
    public void setAdBannerDelayRequest(Map<String, AdDelayBean> map) {
        if (map == null) {
            return;
        }
        try {
            String jsonStr = JSONUtil.toJSON(map);
            userPrefs.edit().putString(adBannerDelayRequest, jsonStr).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the JSON of an empty HashMap, so a later read parses to an empty map instead of
     * hitting the fallback.
     */
    public void clearAdBannerDelayRequest() {
        try {
            userPrefs.edit().putString(adBannerDelayRequest, JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    public final String adBannerSdkClickedDelay = "ad_banner_sdk_clicked_delay_request";

    /**
     * Resets the per-key map of SDK click delays to the JSON of an empty map.
     */
    public void clearAdBannerSdkClickedDelayRequest() {
        try {
            userPrefs.edit().putString(adBannerSdkClickedDelay, JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    /**
     * sdk点击广告延迟时间
     */
    public Map<String, Long> getAdBannerSdkClickedDelayRequest() {
        // Values are read as Long keyed by String; anything that does not parse as that shape ends
        // in an empty map.
        String json = userPrefs.getString(adBannerSdkClickedDelay, null);
        Map<String, Long> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, Long>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String adBannerBrandWheelFlag = "ad_banner_brand_wheel_show_flag";

    /**
     * Resets the nested brand-wheel map to the JSON of an empty map.
     */
    public void clearAdBannerBrandWheelShowFlag() {
        try {
            userPrefs.edit().putString(adBannerBrandWheelFlag, JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    /**
     * banner 品牌展示控制
     */
    public Map<String, Map<String, AdCountBean>> getAdBannerBrandWheelShowFlag() {
        // Two levels of maps: the outer key selects an inner map of AdCountBean entries. A parse
        // failure at any level ends in a single empty outer map.
        String json = userPrefs.getString(adBannerBrandWheelFlag, null);
        Map<String, Map<String, AdCountBean>> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, Map<String, AdCountBean>>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String adPasterDelayRequest = "ad_paster_delay_request";

    /**
     * Resets the paster delay map to the JSON of an empty map.
     */
    public void clearAdPasterDelayRequest() {
        try {
            userPrefs.edit().putString(adPasterDelayRequest, JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    public Map<String, AdDelayBean> getAdPasterDelayRequest() {
        // Same fallback pattern: empty map on a missing key, a null parse or an exception.
        String json = userPrefs.getString(adPasterDelayRequest, null);
        Map<String, AdDelayBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdDelayBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String adPasterSdkClickedDelay = "ad_paster_sdk_clicked_delay_request";

    /**
     * Resets the paster SDK click delay map to the JSON of an empty map.
     */
    public void clearAdPasterSdkClickedDelay() {
        try {
            userPrefs.edit().putString(adPasterSdkClickedDelay, JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    public Map<String, Long> getAdPasterSdkClickedDelay() {
        // Returns Long values by String key, or an empty map when the stored text does not parse.
        String json = userPrefs.getString(adPasterSdkClickedDelay, null);
        Map<String, Long> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, Long>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String adPasterShowCount = "ad_paster_show_count_new";

    /**
     * Stores an empty string; getAdPasterShowCount turns that into an empty map through its
     * fallback.
     */
    public void clearAdPasterShowCount() {
        try {
            userPrefs.edit().putString(adPasterShowCount, "").apply();
        } catch (Exception e) {
        }
    }

    public Map<String, AdCountBean> getAdPasterShowCount() {
        // Counts are AdCountBean entries keyed by string; never returns null.
        String json = userPrefs.getString(adPasterShowCount, null);
        Map<String, AdCountBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdCountBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String adExitShowCount = "ad_exit_show_count_new";

    /**
     * Clears exit-ad counts by storing an empty string.
     */
    public void clearAdExitShowCount() {
        try {
            userPrefs.edit().putString(adExitShowCount, "").apply();
        } catch (Exception e) {
        }
    }

    public Map<String, AdCountBean> getAdExitShowCount() {
        // Same fallback pattern as the other count maps.
        String json = userPrefs.getString(adExitShowCount, null);
        Map<String, AdCountBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdCountBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String adPasterMaxCountEveryday = "ad_paster_show_max_count_everyday";

    /**
     * Zero when no daily maximum has been stored.
     */
    public long getAdPasterMaxCountEveryday() {
        return userPrefs.getLong(adPasterMaxCountEveryday, 0);
    }

    public void setAdPasterMaxCountEveryday(long count) {
        userPrefs.edit().putLong(adPasterMaxCountEveryday, count).apply();
    }

    public final String adSplashBrandShowCount = "ad_splash_brand_show_count_new";

    /**
     * Unlike most clear methods here, this write has no try/catch, so any exception reaches the
     * caller.
     */
    public void clearAdSplashBrandShowCount() {
        userPrefs.edit().putString(adSplashBrandShowCount, "").apply();
    }

    public Map<String, AdCountBean> getAdSplashBrandShowCount() {
        // Empty map when nothing parses from the stored text.
        String json = userPrefs.getString(adSplashBrandShowCount, null);
        Map<String, AdCountBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdCountBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String adSplashBrandWheelFlag = "ad_splash_brand_wheel_show_flag";

    /**
     * Resets the splash brand-wheel map to the JSON of an empty map.
     */
    public void clearAdSplashBrandWheelShowFlag() {
        try {
            userPrefs.edit().putString(adSplashBrandWheelFlag, JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    public Map<String, AdCountBean> getAdSplashBrandWheelShowFlag() {
        // Flat map of AdCountBean by key, unlike the nested banner wheel map above.
        String json = userPrefs.getString(adSplashBrandWheelFlag, null);
        Map<String, AdCountBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdCountBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public final String tiktokIntroduce = "key_tiktok_introduce";

    /**
     * False until markTiktokIntroduce runs; no method here sets it back to false.
     */
    public boolean isTiktokIntroduce() {
        return userPrefs.getBoolean(tiktokIntroduce, false);
    }

    /**
     * One-way flag: it is only ever written as true.
     */
    public void markTiktokIntroduce() {
        userPrefs.edit().putBoolean(this.tiktokIntroduce, true).apply();
    }

    public final String tiktokTargetData = "key_tiktok_target_data";

    /**
     * Empty string when nothing has been stored.
     */
    public String getTiktokTargetData() {
        return userPrefs.getString(tiktokTargetData, "");
    }

    public void setTiktokTargetData(String keywords) {
        userPrefs.edit().putString(tiktokTargetData, keywords).apply();
    }

    public final String tiktokIsShow = "key_tiktok_is_show";

    /**
     * Only ever set to true, by markTiktokIsShow.
     */
    public boolean isTiktokIsShow() {
        return userPrefs.getBoolean(tiktokIsShow, false);
    }

    public void markTiktokIsShow() {
        userPrefs.edit().putBoolean(this.tiktokIsShow, true).apply();
    }



    public final String padPlayTimeNew = "key_pad_play_time_new";

    /**
     * Clears the accumulated map under padPlayTimeNoNew. The first write stores an empty string
     * and the second removes the key, so the key ends up absent and the getter falls back to an
     * empty string.
     */
    public void clearPadPlayTimeNoNew() {
        try {
            userPrefs.edit().putString(padPlayTimeNoNew, "").apply();
            userPrefs.edit().remove(padPlayTimeNoNew).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the ad map getters this one has no empty-map fallback: it returns null when parsing
     * fails and returns whatever JSONUtil yields for empty text, so callers must check for null.
     */
    public final Map<String, Long> getPadPlayTimeNew() {
        Map<String, Long> map;
        try {
            String listJson = userPrefs.getString(padPlayTimeNew, "");
            map = JSONUtil.toObject(listJson, new TypeToken<HashMap<String, Long>>() {
            }.getType());
        } catch (Exception e) {
            map = null;
        }
        return map;
    }

    /**
     * 记录今天的播放时长
     */
    public void recordPadPlayTime(long playTime) {

        // Overwrites today's entry rather than adding to it; storing 300 and then 200 on the same
        // day leaves 200. Entries for earlier days stay in the map.
        Map<String, Long> map = getPadPlayTimeNew();
        if (map == null) {
            map = new HashMap<>();
        }
        // The yyyy-MM-dd key must match the format used by getPadPlayTimeNewToday, or today's
        // value will not be found.
        String key = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        map.put(key, playTime);
        String json = JSONUtil.toJSON(map);
        userPrefs.edit().putString(padPlayTimeNew, json).apply();

    }

    /**
     * Returns 0 both when the whole map is missing and when no entry exists for today's date.
     */
    public long getPadPlayTimeNewToday() {
        Map<String, Long> map = getPadPlayTimeNew();
        if (map == null) {
            return 0;
        }
        String key = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        Long l = map.get(key);
        if (l == null) {
            return 0L;
        }
        return l;
    }

    public final String padPlayTimeNoNew = "key_pad_play_time_no_new";

    /**
     * Same null-returning behaviour as getPadPlayTimeNew, but for the accumulating map.
     */
    public final Map<String, Long> getPadPlayTimeNoNew() {
        Map<String, Long> map;
        try {
            String listJson = userPrefs.getString(padPlayTimeNoNew, "");
            map = JSONUtil.toObject(listJson, new TypeToken<HashMap<String, Long>>() {
            }.getType());
        } catch (Exception e) {
            map = null;
        }
        return map;
    }

    /**
     * 累加今天的播放时长
     */
    public synchronized void addPadPlayTimeNoNew(long playTime) {
        // synchronized on this instance so two concurrent calls cannot both read the same old
        // total and drop one increment. Example: today holds 300, adding 120 stores 420.
        Map<String, Long> map = getPadPlayTimeNoNew();
        if (map == null) {
            map = new HashMap<>();
        }
        String key = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // A missing entry for today starts from 0, so the first call of a day stores playTime
        // itself.
        Long l = map.get(key);
        long record = 0;
        if (l != null) {
            record = l;
        }
        map.put(key, record + playTime);
        String json = JSONUtil.toJSON(map);
        userPrefs.edit().putString(padPlayTimeNoNew, json).apply();
    }


    /**
     * Returns 0 for a missing map or for a day with no entry yet.
     */
    public long getPadPlayTimeNoNewToday() {
        Map<String, Long> map = getPadPlayTimeNoNew();
        if (map == null) {
            return 0;
        }
        String key = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        Long l = map.get(key);
        if (l == null) {
            return 0L;
        }
        return l;
    }


    public final String adInterstitialShowCount = "ad_interstitial_show_count_new";

    /**
     * Empty map when the stored JSON is missing or cannot be parsed.
     */
    public Map<String, AdCountBean> getAdInterstitialShowCount() {
        String json = userPrefs.getString(adInterstitialShowCount, null);
        Map<String, AdCountBean> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, AdCountBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Exposed as a key only; clearInterstitialAdData removes this same key through a matching
     * literal.
     */
    public final String adInterstitialShowCountOld = "ad_interstitial_show_count";


    public final String splashAdShowFlag = "key_splash_ad_show_flag";

    /**
     * Defaults to true; this class has no setter for it.
     */
    public boolean isSplashAdShowFlag() {
        return userPrefs.getBoolean(splashAdShowFlag, true);
    }

    /**
     * These keys have no accessors in this class.
     */
    public final String splashAdShowErrorCount = "key_splash_ad_show_error_count";

    public final String splashAdShowErrorCountConfig = "key_splash_ad_show_error_count_config";

    public final String splashToInterstitialFlag = "key_splash_to_interstitial_falg";



    public final String ageSexRecommend = "KEY_AGE_SEX_REOMMEND";

    /**
     * Zero until setAgeSex writes the same key.
     */
    public int getAgeSexRecommend() {
        return userPrefs.getInt(ageSexRecommend, 0);
    }

    public void setAgeSex(int ageSexRecommend) {
        userPrefs.edit().putInt(this.ageSexRecommend, ageSexRecommend).apply();
    }


    public final String selectAge = "KEY_SELECT_AGE";

    /**
     * Zero when no age has been selected.
     */
    public int getSelectAge() {
        return userPrefs.getInt(selectAge, 0);
    }

    public void setSelectAge(int age) {
        userPrefs.edit().putInt(this.selectAge, age).apply();
    }


    public final String selectSex = "KEY_SELECT_SEX";

    /**
     * Zero when no sex has been selected.
     */
    public int getSelectSex() {
        return userPrefs.getInt(selectSex, 0);
    }

    public void setSelectSex(int selectSex) {
        userPrefs.edit().putInt(this.selectSex, selectSex).apply();
    }


    public final String showVipAd = "KEY_SHOW_VIP_AD";

    /**
     * Read-only here; false until other code writes the key.
     */
    public boolean isShowVipAd() {
        return userPrefs.getBoolean(showVipAd, false);
    }

    /**
     * Key constants with no accessors in this class.
     */
    public final String showGrowthPlan = "KEY_SHOW_GROWTH_PLAN";

    public final String floatCloseTime = "KEY_FLOAT_CLOSE_TIME";

    /**
     * Empty string when nothing has been stored.
     */
    public String getFloatCloseTime() {
        return userPrefs.getString(floatCloseTime, "");
    }

    public void setFloatCloseTime(String floatCloseTime) {
        userPrefs.edit().putString(this.floatCloseTime, floatCloseTime).apply();
    }

    public final String checkDlnaTime = "KEY_CHECK_DLNA_TIME";

    /**
     * The getter and setter each spell out the literal key, so the two must stay identical.
     */
    public boolean isNotificationTagChecked() {
        return userPrefs.getBoolean("check_notificaton_tag", false);
    }

    public void setNotificationTagChecked(boolean checked) {
        userPrefs.edit().putBoolean("check_notificaton_tag", checked).apply();
    }


    /**
     * Static and shared by all instances; the value is -1 until markCheckRest writes 1, so -1
     * means "never marked".
     */
    public static String checkRestKey = "key_check_rest_new";

    public int getCheckRestValue() {
        return userPrefs.getInt(checkRestKey, -1);
    }

    /**
     * Always writes 1; there is no method here that resets the value to -1.
     */
    public void markCheckRest() {
        userPrefs.edit().putInt(checkRestKey, 1).apply();
    }

    public final String reportAdRequest = "key_report_ad_request";

    /**
     * Empty string when nothing has been stored.
     */
    public String getReportAdRequest() {
        return userPrefs.getString(reportAdRequest, "");
    }

    public void setReportAdRequest(String reportAdRequest) {
        userPrefs.edit().putString(this.reportAdRequest, reportAdRequest).apply();
    }

    public final String reportBiddingRequest = "key_report_bidding_request";

    /**
     * Empty string when nothing has been stored.
     */
    public String getReportBiddingRequest() {
        return userPrefs.getString(reportBiddingRequest, "");
    }

    public void setReportBiddingRequest(String reportBiddingRequest) {
        userPrefs.edit().putString(this.reportBiddingRequest, reportBiddingRequest).apply();
    }


    public final String videoTestTrack = "key_video_test_track";

    /**
     * Empty string when nothing has been stored.
     */
    public String getVideoTestTrack() {
        return userPrefs.getString(videoTestTrack, "");
    }

    public void setVideoTestTrack(String videoTestTrack) {
        userPrefs.edit().putString(this.videoTestTrack, videoTestTrack).apply();
    }

    public final String getuiCid = "key_getui_cid";

    /**
     * Empty string until setGetuiCid stores a value.
     */
    public String getGetuiCid() {
        return userPrefs.getString(getuiCid, "");
    }

    public void setGetuiCid(String cid) {
        userPrefs.edit().putString(getuiCid, cid).apply();
    }

    /**
     * Key constant with no accessors here.
     */
    public final String quickMobileTokenInfo = "KEY_QUICK_MOBILE_TOKEN_INFO";

    public final String isOppoRom = "KEY_IS_OPPO_ROM";

    /**
     * Tells a key that was never written apart from one stored as false, since the plain getter
     * below returns false in both cases.
     */
    public boolean isOppoRomKeySet() {
        return userPrefs.contains(isOppoRom);
    }

    public boolean isOppoRom() {
        return userPrefs.getBoolean(isOppoRom, false);
    }

    public void setOppoRom(boolean oppoRom) {
        userPrefs.edit().putBoolean(isOppoRom, oppoRom).apply();
    }

    public final String androidId = "key_android_id";

    /**
     * Null until a non-empty id has been stored.
     */
    public String getAndroidId() {
        return userPrefs.getString(androidId, null);
    }

    /**
     * Empty or null ids are skipped, so a stored id cannot be cleared through this method.
     */
    public void setAndroidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        userPrefs.edit().putString(androidId, id).apply();
    }

    public final String takeGoodsCloseVideoTime = "KEY_TAKE_GOODS_CLOSE_VIDEO_TIME";

    /**
     * 记录带货短视频关闭时间
     */
    public void recordTakeGoodsCloseTime() {
        // Stores wall-clock millis; isTakeGoodsClosedToday looks only at the calendar day of this
        // value.
        userPrefs.edit().putLong(takeGoodsCloseVideoTime, System.currentTimeMillis()).apply();
    }

    /**
     * 带货短视频今天是否关闭过
     */
    public boolean isTakeGoodsClosedToday() {
        // 0 is the "never recorded" marker and counts as not closed today.
        long takeGoodsCloseVideoTime = userPrefs.getLong(this.takeGoodsCloseVideoTime, 0L);
        if (takeGoodsCloseVideoTime == 0L) {
            return false;
        }
        // Compares yyyyMMdd strings, so a close recorded late yesterday gives a different string
        // from today and the method returns false.
        return TimeUtils.format(takeGoodsCloseVideoTime, "yyyyMMdd").equals(TimeUtils.format(System.currentTimeMillis(), "yyyyMMdd"));
    }


    public final String takeGoodsPlayVideoTime = "key_take_goods_play_video_time";

    /**
     * 记录带货短视频播放时间
     */
    public void recordTakeGoodsPlayTime() {
        // Stores wall-clock millis for the same-day check in isTakeGoodsPlayedToday.
        userPrefs.edit().putLong(takeGoodsPlayVideoTime, System.currentTimeMillis()).apply();
    }

    /**
     * 带货短视频今天是否播放过
     */
    public boolean isTakeGoodsPlayedToday() {
        long takeGoodsPlayVideoTime =
                userPrefs.getLong(this.takeGoodsPlayVideoTime, 0L);
        // 0 means no play has been recorded.
        if (takeGoodsPlayVideoTime == 0L) {
            return false;
        }
        // Same-day test by comparing formatted yyyyMMdd strings.
        return TimeUtils.format(takeGoodsPlayVideoTime, "yyyyMMdd").equals(TimeUtils.format(System.currentTimeMillis(), "yyyyMMdd"));
    }


    public final String videoEncodeH264 = "key_video_encode_h264";

    /**
     * False until enableVideoEncodeH264 sets it; this class has no way to turn it off again.
     */
    public boolean isVideoEncodeH264() {
        return userPrefs.getBoolean(videoEncodeH264, false);
    }

    public void enableVideoEncodeH264() {
        userPrefs.edit().putBoolean(this.videoEncodeH264, true).apply();
    }

    public final String dlnaEncodeH264 = "key_dlna_encode_h264";

    /**
     * Also one-way: only enableDlnaEncodeH264 writes it, and only as true.
     */
    public boolean isDlnaEncodeH264() {
        return userPrefs.getBoolean(dlnaEncodeH264, false);
    }

    public void enableDlnaEncodeH264() {
        userPrefs.edit().putBoolean(this.dlnaEncodeH264, true).apply();
    }

    public final String loginToVipShowTimeMine = "login_to_vip_show_time_mine";


    /**
     * 记录我的页面登录充值弹框显示的时间
     */
    public void recordLoginToVipShowTimeMine() {
        // Stores a yyyy-MM-dd string rather than millis, so callers compare it with today's
        // formatted date.
        String date = TimeUtils.format(new Date(), "yyyy-MM-dd");
        userPrefs.edit().putString(this.loginToVipShowTimeMine, date).apply();
    }

    public final String loginToVipShowTimeVip = "login_to_vip_show_time_vip";

    /**
     * 记录VIP页面登录充值弹框显示的时间
     */
    public void recordLoginToVipShowTimeVip() {
        // Same date-string format as the mine-page record.
        String date = TimeUtils.format(new Date(), "yyyy-MM-dd");
        userPrefs.edit().putString(this.loginToVipShowTimeVip, date).apply();
    }

    /**
     * 我的页面登录充值弹框显示的时间
     */
    public String getLoginToVipShowTimeMine() {
        // Empty string when the dialog has never been recorded.
        return userPrefs.getString(loginToVipShowTimeMine, "");
    }

    /**
     * VIP页面登录充值弹框显示的时间
     */
    public String getLoginToVipShowTimeVip() {
        return userPrefs.getString(loginToVipShowTimeVip, "");
    }


    public final String icuCheckFlag = "key_icu_check_flag";

    /**
     * Stores the parameter as given under icuCheckFlag.
     */
    public void setIcuCheckFlag(boolean limited) {
        userPrefs.edit().putBoolean(this.icuCheckFlag, limited).apply();
    }

    public boolean isIcuCheckFlag() {
        return userPrefs.getBoolean(icuCheckFlag, false);
    }

    public final String padVipFreeCtl = "pad_vip_free_ctl";

    /**
     * False until setPadVipFree(true) is called.
     */
    public boolean isPadVipFree() {
        return userPrefs.getBoolean(padVipFreeCtl, false);
    }

    public void setPadVipFree(boolean b) {
        userPrefs.edit().putBoolean(this.padVipFreeCtl, b).apply();
    }
    public final String openLastTab = "open_last_tab";

    /**
     * False until setOpenLastTab(true) is called.
     */
    public boolean isOpenLastTab() {
        return userPrefs.getBoolean(openLastTab, false);
    }

    public void setOpenLastTab(boolean open) {
        userPrefs.edit().putBoolean(this.openLastTab, open).apply();
    }


    /**
     * The apiVersion key field is declared further down, but field initialisers run at
     * construction, before any method can be called.
     */
    public int getApiVersion() {
        return userPrefs.getInt(apiVersion, 0);
    }

    public final String apiVersion = "key_api_version";

    public void setApiVersion(int version) {
        userPrefs.edit().putInt(apiVersion, version).apply();
    }

    public final String lastUseTag = "last_use_tag_new";

    /**
     * Returns the parsed bean, or a new HomeHistoryBean(0, -1, -1) when the stored text parses to
     * null; the parse is not wrapped in try, so exceptions reach the caller.
     */
    public HomeHistoryBean getLastUseTag() {
        String homeJson = userPrefs.getString(lastUseTag, "");
        HomeHistoryBean bean = JSONUtil.toObject(homeJson, HomeHistoryBean.class);
        if (bean == null) {
            bean = new HomeHistoryBean(0, -1, -1);
        }
        return bean;
    }

    /**
     * Serialises the bean with JSONUtil and replaces any previous value.
     */
    public void setLastUseTag(HomeHistoryBean bean) {
        String beanJson = JSONUtil.toJSON(bean);
        userPrefs.edit().putString(lastUseTag, beanJson).apply();
    }

    // --------------------------------------------- 检查点时间 -----------------------------------------------------------

    public final String checkPoint = "key_check_point";

    /**
     * Stores the current millis; only its calendar day matters to isCheckPointStale.
     */
    public void recordCheckPoint() {
        userPrefs.edit().putLong(checkPoint, System.currentTimeMillis()).apply();
    }

    /**
     * 检查点是否记录于今天之前
     */
    public boolean isCheckPointStale() {
        // -1 marks "never recorded", which counts as not stale.
        long time = userPrefs.getLong(checkPoint, -1L);
        if (time == -1L) {
            return false;
        }
        // A checkpoint taken on any earlier day formats to a different yyyy-MM-dd string, so the
        // method returns true; one taken earlier today returns false.
        String checkDate = TimeUtils.format(time, "yyyy-MM-dd");
        String nowDate = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        //如果现在不是同一天
        return !nowDate.equals(checkDate);
    }

    public final String coinType = "key_coin_type";

    @Nullable
    public CoinConfig getCoinConfig() {
        // Returns whatever JSONUtil yields for the stored text, which may be null, as the
        // annotation warns.
        String value = userPrefs.getString(coinType, "");
        return JSONUtil.toObject(value, CoinConfig.class);
    }

    public void setCoinConfig(String coin, String vip, String free) {
        // Wraps the three strings in a CoinConfig and stores its JSON, replacing the previous
        // config.
        CoinConfig coinConfig = new CoinConfig(coin, vip, free);
        String value = JSONUtil.toJSON(coinConfig);
        userPrefs.edit().putString(coinType, value).apply();
    }

    /**
     * Cache-config key constants with no accessors in this class.
     */
    public final String splashAdCacheConfig = "key_splash_ad_cache_config";

    public final String splashAdCacheConfigNew = "key_splash_ad_cache_config_new";

    public final String interstitialAdCacheConfig = "key_interstitial_ad_cache_config";

    public final String interstitialAdCacheConfigNew = "key_interstitial_ad_cache_config_new";

    public final String interstitialOptimizeAdCacheConfig =
            "key_interstitial_optimize_ad_cache_config_new";


    public final String bannerAdCacheConfig = "key_banner_ad_cache_config";

    public final String pasterAdCacheConfig = "key_paster_ad_cache_config";

    public final String pasterAdCacheConfigNew = "key_paster_ad_cache_config_new";

    public final String pasterOptimizeAdCacheConfig = "key_paster_optimize_ad_cache_config_new";

    public final String exitAdCacheConfig = "key_exit_ad_cache_config";

    public final String adSplashBrandFlag = "ad_splash_brand_flag";

    /**
     * Resets the splash brand map to the JSON of an empty map.
     */
    public void clearAdSplashBrandFlag() {
        try {
            userPrefs.edit().putString(adSplashBrandFlag, JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    public final String videoActivityClose = "key_video_activity_close";

    /**
     * Empty or null ids are ignored.
     */
    public void addVideoActivityClose(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        Map<String, List<String>> map = getVideoActivityClose();

        String time = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // The same id added twice on one day appears twice in the list; isVideoActivityClosedToday
        // only checks that it is present.
        if (map.containsKey(time)) {
            List<String> list = map.get(time);
            list.add(id);
        } else {
            // A new day wipes every earlier entry, so the stored map never holds more than today's
            // list. Example: ids from yesterday are dropped on the first add today.
            map.clear();
            List<String> list = new ArrayList<>();
            list.add(id);
            map.put(time, list);
        }

        String json = JSONUtil.toJSON(map);
        userPrefs.edit().putString(videoActivityClose, json).apply();
    }


    /**
     * An empty id counts as not closed.
     */
    public boolean isVideoActivityClosedToday(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Map<String, List<String>> map = getVideoActivityClose();
        String time = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // No entry for today's date means nothing has been closed today.
        if (!map.containsKey(time)) {
            return false;
        }
        List<String> list = map.get(time);
        if (list == null || list.size() == 0) {
            return false;
        }

        return list.contains(id);
    }

    /**
     * Never returns null; a missing or unparseable value gives an empty map.
     */
    public Map<String, List<String>> getVideoActivityClose() {
        String json = userPrefs.getString(videoActivityClose, "");
        Map<String, List<String>> map = null;
        try {
            map = JSONUtil.toObject(json, new TypeToken<HashMap<String, List<String>>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }


    /**
     * Key constants for the daily comment counts and the intro flag.
     */
    public final String kalaComment = "key_kala_comment";

    public final String kalaIntroduce = "key_kala_introduce";

    /**
     * Only ever set to true, by markKalaIntroduce.
     */
    public boolean isKalaIntroduce() {
        return userPrefs.getBoolean(kalaIntroduce, false);
    }

    public void markKalaIntroduce() {
        userPrefs.edit().putBoolean(kalaIntroduce, true).apply();
    }

    /**
     * Empty headers are ignored.
     */
    public void addKalaComment(String header) {
        if (TextUtils.isEmpty(header)) {
            return;
        }
        try {
            // getKalaComment may return null, so a fresh outer map is started here.
            Map<String, Map<String, String>> map = getKalaComment();
            if (map == null) {
                map = new HashMap<>();
            }

            String time = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
            Map<String, String> headerMap = map.get(time);
            if (headerMap == null) {
                headerMap = new HashMap<>();
            }

            // Counts are stored as strings and parsed with StringUtils.str2long; a stored "3"
            // becomes "4". Entries for earlier days stay in the outer map.
            long count = StringUtils.str2long(headerMap.get(header));
            headerMap.put(header, "" + ++count);
            map.put(time, headerMap);
            String json = JSONUtil.toJSON(map);
            userPrefs.edit().putString(kalaComment, json).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Allows a comment for a header while today's count is below 10; after ten addKalaComment
     * calls for the same header on one day this returns false. An empty header returns false.
     */
    public boolean canShowKalaComment(String header) {
        try {
            if (TextUtils.isEmpty(header)) {
                return false;
            }

            Map<String, Map<String, String>> map = getKalaComment();
            // With no stored data, or no entry for today, nothing has been counted yet, so showing
            // is allowed.
            if (map == null) {
                return true;
            }

            String time = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
            Map<String, String> headerMap = map.get(time);
            if (headerMap == null) {
                return true;
            }

            String countStr = headerMap.get(header);

            if (TextUtils.isEmpty(countStr)) {
                return true;
            }

            long count = StringUtils.str2long(countStr);

            // Counts of 0 to 9 pass; 10 and above are blocked.
            return count < 10;
        } catch (Exception e) {
        }
        // Also reached when an exception is caught, so any failure while reading allows showing.
        return true;
    }

    /**
     * Returns null when parsing throws, and whatever JSONUtil yields for empty text otherwise;
     * callers handle null themselves.
     */
    public final Map<String, Map<String, String>> getKalaComment() {
        try {
            String json = userPrefs.getString(kalaComment, "");
            return JSONUtil.toObject(json, new TypeToken<HashMap<String, Map<String, String>>>() {
            }.getType());
        } catch (Exception e) {
            return null;

        }
    }


    /**
     * The literal key must match the one read by getNoClickActiveDay.
     */
    public void clearAdActiveDayCount() {
        userPrefs.edit().putString("key_ad_active_day_count", "").apply();
    }

    /**
     * Falls back to a new NoClickActiveDayBean when the stored JSON is empty or unparseable, so
     * callers never get null.
     */
    public NoClickActiveDayBean getNoClickActiveDay() {

        String json = userPrefs.getString("key_ad_active_day_count", "");
        NoClickActiveDayBean bean = null;
        try {
            bean = JSONUtil.toObject(json, NoClickActiveDayBean.class);
        } catch (Exception e) {

        }
        if (bean == null) {
            bean = new NoClickActiveDayBean();
        }
        return bean;
    }


    /**
     * Zero until addAllVideoTime or recordAdClick writes the key.
     */
    public long getAllVideoTime() {
        return userPrefs.getLong("key_all_video_time", 0);
    }

    /**
     * Adds to the running total; recordAdClick resets this same literal key to 0.
     */
    public void addAllVideoTime(long time) {
        try {
            long allTime =
                    userPrefs.getLong("key_all_video_time", 0);

            userPrefs.edit().putLong("key_all_video_time", allTime + time).apply();
        } catch (Exception e) {

        }
    }

    /**
     * Zero when no ad click has been recorded.
     */
    public long getLastClickAdTime() {
        return userPrefs.getLong("key_ad_click_time", 0);
    }

    /**
     * Records the click time and today's date, clears the optimise flag, resets the total video
     * time to 0 and clears the active-day count, so these counters restart from this click.
     */
    public void recordAdClick() {
        userPrefs.edit().putLong("key_ad_click_time", System.currentTimeMillis()).apply();
        recordAdOptimizeDay();
        setAdOptimizeFlag(false);
        userPrefs.edit().putLong("key_all_video_time", 0L).apply();
        clearAdActiveDayCount();
    }

    /**
     * Stamps today's date and sets the optimise flag, the opposite flag value to the one
     * recordAdClick writes.
     */
    public void markAdOptimizeDay() {
        recordAdOptimizeDay();
        setAdOptimizeFlag(true);
    }

    public boolean isAdOptimizeFlag() {
        return userPrefs.getBoolean("key_ad_optimize_flag", false);
    }

    public void setAdOptimizeFlag(boolean adOptimizeFlag) {
        userPrefs.edit().putBoolean("key_ad_optimize_flag", adOptimizeFlag).apply();
    }

    /**
     * Holds a yyyyMMdd string, without dashes, unlike the yyyy-MM-dd keys elsewhere in this class.
     */
    public String getAdOptimizeDay() {
        return userPrefs.getString("key_ad_optimize_day", "");
    }

    public void recordAdOptimizeDay() {
        // Keep yyyyMMdd here, because any comparison against getAdOptimizeDay needs the same
        // format.
        String dayString = TimeUtils.format(System.currentTimeMillis(), "yyyyMMdd");
        userPrefs.edit().putString("key_ad_optimize_day", dayString).apply();
    }

    /**
     * Key constants for accessors further down; appSettingAgeGroup is not final, so it could be
     * reassigned at run time.
     */
    public String appSettingAgeGroup = "app_setting_age_group";
    public final String keyMengmengdaDialogShowCount = "key_mengmengda_dialog_shwo_count";
    public final String keyMengmengdaDialogActiveDayCount = "key_mengmengda_dialog_active_day_count";
    public final String keyMengmengdaDialogActiveDayLastTime = "key_mengmengda_dialog_active_day_last_time";
    public final String keyVipDialogPrice = "key_vip_dialog_price";
    public final String keyVipFreeTime = "key_vip_free_time";
    public final String keyVipDialogShow = "key_vip_dialog_show";
    public final String keyNeedAnswerQuestion = "key_need_answer_question";
    public final String keyPublicity_hasCloseBtn = "key_publicity_has_close_btn";
    public final String keyPublicity_videoUrl = "key_publicity_VIDEO_URL";
    public final String keyPublicity_playMinutes = "key_publicity_play_minutes";
    public final String keyPublicity_canPlay = "key_publicity_can_play";
    public final String keyPublicity_playState = "key_publicity_play_state";
    public final String keyPersonalStartSound = "key_personal_start_sound";
    public final String keyPersonalStartSplash = "key_personal_start_splash";
    public final String keyPersonalStartSplashId = "key_personal_start_splash_id";
    public final String keyPersonalStartIcon = "key_personal_start_icon";
    public final String keyPlayBackConfig = "key_play_back_config";

    /**
     * Returns the stored value as it is now; when that is empty it starts
     * LoginUtil.initDeviceInfo, whose callbacks do nothing here, and still returns the empty
     * string.
     */
    public String getDeviceDid() {
        String deviceDid = userPrefs.getString("key_device_did", "");
        if (TextUtils.isEmpty(deviceDid)) {
            LoginUtil.initDeviceInfo(AppContext.getApplication(), new LoginUtil.DeviceResult() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed() {

                }
            });
        }
        return deviceDid;
    }

    /**
     * Stores the device id under the same literal key that getDeviceDid reads.
     */
    public void setDeviceDid(String deviceDid) {
        userPrefs.edit().putString("key_device_did", deviceDid).apply();
    }

    /**
     * 累加今天的视频播放时长
     */
    public void addEverydayVideoTime(long videoTime) {
        try {

            // Reads the daily video-time map, keyed by yyyyMMdd.
            Map<String, Long> map =
                    JSONUtil.toObject(userPrefs.getString("key_everyday_video_time", null), new TypeToken<HashMap<String, Long>>() {
                    }.getType());
            String key = TimeUtils.format(System.currentTimeMillis(), "yyyyMMdd");
            long originTime = 0;
            if (map != null && map.containsKey(key)) {
                originTime = map.get(key);
            }
            // Replaces the map with one holding only today, so earlier days are dropped on every
            // write. Example: today 600 plus 60 stores {today: 660}.
            map = new HashMap<>();
            map.put(key, originTime + videoTime);
            userPrefs.edit().putString("key_everyday_video_time", JSONUtil.toJSON(map)).apply();

        } catch (Exception e) {
        }
    }

    /**
     * 每日视频播放时长统计
     */
    public long getEverydayVideoTimeToday() {
        // Returns 0 when the map is missing, has no entry for today, or fails to parse.
        try {
            Map<String, Long> map =
                    JSONUtil.toObject(userPrefs.getString("key_everyday_video_time", null), new TypeToken<HashMap<String, Long>>() {
                    }.getType());

            String key = TimeUtils.format(System.currentTimeMillis(), "yyyyMMdd");
            long originTime = 0;
            if (map != null && map.containsKey(key)) {
                originTime = map.get(key);
            }
            return originTime;

        } catch (Exception e) {
            return 0L;
        }
    }


    public void setIpCache(String ipCache) {
        userPrefs.edit().putString("ip_cache", ipCache).apply();
    }

    public void setAudioPlayerState(String audioPlayerState) {
        userPrefs.edit().putString("AUDIO_PLAYER_STATE", audioPlayerState).apply();
    }

    public void setVideoPlayModeOption(int mode) {
        userPrefs.edit().putInt("VIDEO_PLAY_MODE_OPTION", mode).apply();
    }

    public void setAudioPlayModeOption(int mode) {
        userPrefs.edit().putInt("AUDIO_PLAY_MODE_OPTION", mode).apply();
    }

    public void setLocationOverseaFlag(String oversea) {
        userPrefs.edit().putString("LOCATION_OVERSEA", oversea).apply();
    }

    /**
     * Falls back to "10" when no value has been stored.
     */
    public String getLocationOversea() {
        return userPrefs.getString("LOCATION_OVERSEA", "10");
    }

    public void setAudioPlayControlStrategy(int strategy) {
        userPrefs.edit().putInt("AUDIO_PLAY_CONTROL_STRATEGY", strategy).apply();
    }

    public void setLastSleepCheck(long millis) {
        userPrefs.edit().putLong("LAST_SLEEP_CHECK", millis).apply();
    }

    /**
     * -1 means no sleep check has been recorded.
     */
    public long getLastSleepCheck() {
        return userPrefs.getLong("LAST_SLEEP_CHECK", -1L);
    }

    public void setAudioControlTimeLong(long millis) {
        userPrefs.edit().putLong("AUDIO_CONTROL_TIME_LONG", millis).apply();
    }

    /**
     * Default strategy value is 21.
     */
    public int getAudioPlayControlStrategy() {
        return userPrefs.getInt("AUDIO_PLAY_CONTROL_STRATEGY", 21);
    }

    /**
     * Default mode value is 12.
     */
    public int getVideoPlayModeOption() {
        return userPrefs.getInt("VIDEO_PLAY_MODE_OPTION", 12);
    }

    /**
     * Default mode value is 12, the same as the video default.
     */
    public int getAudioPlayModeOption() {
        return userPrefs.getInt("AUDIO_PLAY_MODE_OPTION", 12);
    }

    public String getAudioPlayerState() {
        return userPrefs.getString("AUDIO_PLAYER_STATE", "");
    }

    public String getIpCache() {
        return userPrefs.getString("ip_cache", "");
    }

    public void setReviewStatus(boolean accepted) {
        userPrefs.edit().putBoolean("REVIEW_STAUTS", accepted).apply();
    }

    public boolean isReviewStatus() {
        return userPrefs.getBoolean("REVIEW_STAUTS", false);
    }

    public void setLastReviewedVersionCode(int versionCode) {
        userPrefs.edit().putInt("LAST_REVIEWED_VERSION_CODE", versionCode).apply();
    }

    /**
     * The Long parameter is unboxed by putLong, so a null argument throws NullPointerException.
     */
    public void setLastReviewedTimestamp(Long time) {
        userPrefs.edit().putLong("LAST_REVIEWED_TIMESTAMP", time).apply();
    }

    public int getLastReviewedVersionCode() {
        return userPrefs.getInt("LAST_REVIEWED_VERSION_CODE", 0);
    }

    /**
     * The stored long is boxed on return; -1 when nothing is stored.
     */
    public Long getLastReviewedTimestamp() {
        return userPrefs.getLong("LAST_REVIEWED_TIMESTAMP", -1L);
    }


    /**
     * Push is on by default.
     */
    public boolean isEnablePush() {
        return userPrefs.getBoolean("ENABLE_PUSH", true);
    }

    public void setEnablePush(boolean enable) {
        userPrefs.edit().putBoolean("ENABLE_PUSH", enable).apply();
    }


    /**
     * Recommendation is on by default.
     */
    public boolean isEnableRecommend() {
        return userPrefs.getBoolean("ENABLE_RECOMMEND", true);
    }

    public void setEnableRecommend(boolean enable) {
        userPrefs.edit().putBoolean("ENABLE_RECOMMEND", enable).apply();
    }


    /**
     * Splash sound is on by default.
     */
    public boolean isEnableSplashSound() {
        return userPrefs.getBoolean("ENABLE_SPLASH_SOUND", true);
    }

    public void setEnableSplashSound(boolean enable) {
        userPrefs.edit().putBoolean("ENABLE_SPLASH_SOUND", enable).apply();
    }


    /**
     * Defaults to false, meaning downloads are not sent to the SD card.
     */
    public boolean isDownloadToSdcard() {
        return userPrefs.getBoolean("DOWNLOAD_TO_SDCARD", false);
    }

    public void setDownloadToSdcard(boolean external) {
        userPrefs.edit().putBoolean("DOWNLOAD_TO_SDCARD", external).apply();
    }

    public void setSleepControl(boolean sleepControl) {
        userPrefs.edit().putBoolean("SLEEP_CONTROL", sleepControl).apply();
    }


    public void setCacheControl(boolean cacheControl) {
        userPrefs.edit().putBoolean("CACHE_CONTROL", cacheControl).apply();
    }


    /**
     * Defaults to true, unlike sleep control below.
     */
    public boolean isCacheControl() {
        return userPrefs.getBoolean("CACHE_CONTROL", true);
    }


    /**
     * Defaults to false.
     */
    public boolean isSleepControl() {
        return userPrefs.getBoolean("SLEEP_CONTROL", false);
    }


    public void setWifiOnly(boolean wifionly) {
        userPrefs.edit().putBoolean("WIFI_ONLY", wifionly).apply();
    }

    /**
     * Defaults to false.
     */
    public boolean isWifiOnly() {
        return userPrefs.getBoolean("WIFI_ONLY", false);
    }

    /**
     * Stores an empty string; getLocalTrackEvents then returns an empty list as long as the parse
     * yields null.
     */
    public void clearEventLog() {
        userPrefs.edit().putString("EVENT", "").apply();
    }

    public ArrayList<LocalTrackUtil.Event> getLocalTrackEvents() {
        // The events are stored as one JSON array under the literal key "EVENT".
        LocalTrackUtil.Event[] eventList = JSONUtil.toObject(userPrefs.getString("EVENT", ""), LocalTrackUtil.Event[].class);
        ArrayList<LocalTrackUtil.Event> trackList = new ArrayList<>();
        // A null parse result gives an empty, modifiable list.
        if (eventList != null) {
            trackList.addAll(Arrays.asList(eventList));
        }
        return trackList;
    }

    /**
     * 添加本地事件
     */
    public void addLocalTrackEvent(LocalTrackUtil.Event event) {
        try {
            // Reads the whole list, appends one event and rewrites it all, so each call costs time
            // in proportion to the stored log.
            ArrayList<LocalTrackUtil.Event> eventList = getLocalTrackEvents();
            eventList.add(event);
            String json = JSONUtil.toJSON(eventList);
            userPrefs.edit().putString("EVENT", json).apply();
        } catch (OutOfMemoryError | Exception e) {
            clearEventLog();
        }
    }


    /**
     * Defaults to 60*60*1000 = 3,600,000, one hour in milliseconds.
     */
    public long getAudioControlTimeLong() {
        return userPrefs.getLong("AUDIO_CONTROL_TIME_LONG", 60 * 60 * 1000L);
    }

    public void setRestDurationType(int type) {
        userPrefs.edit().putInt("rest_duration_type", type).apply();
    }

    /**
     * Zero when no type has been stored.
     */
    public int getRestDurationType() {
        return userPrefs.getInt("rest_duration_type", 0);
    }

    public String getDevice() {
        return userPrefs.getString("DEVICE", "");
    }

    public void setDevice(String device) {
        userPrefs.edit().putString("DEVICE", device).apply();
    }


    /**
     * 获取用户
     */
    public String getUser() {
        // The user is stored as raw text; this class does not parse it.
        return userPrefs.getString("USER", "");
    }

    /**
     * 保存用户
     */
    public void setUser(String user) {
        userPrefs.edit().putString("USER", user).apply();
    }

    /**
     * 迪优第一次启动时间
     */
    public long getDiyouFirstTime() {
        // -1 means the first start has not been recorded.
        return userPrefs.getLong("DIYOU_FIRST_TIME", -1L);
    }

    /**
     * 记录迪优第一次启动时间
     */
    public void setDiyouFirstTime(long time) {
        userPrefs.edit().putLong("DIYOU_FIRST_TIME", time).apply();
    }

    /**
     * 休息时长
     */
    public long getRestDuration() {
        // Zero when no rest duration has been stored.
        return userPrefs.getLong("REST_DURATION", 0L);
    }

    /**
     * 保存休息时长
     */
    public void setRestDuration(long duration) {
        userPrefs.edit().putLong("REST_DURATION", duration).apply();
    }

    /**
     * 设备同步间隔最新同步时间
     */
    public long getDeviceUpdateTime() {
        // Zero when no sync has been recorded.
        return userPrefs.getLong("DEVICE_UPDATE_TIME", 0L);
    }

    /**
     * 保存设备同步间隔最新同步时间
     */
    public void setDeviceUpdateTime(long updateTime) {
        userPrefs.edit().putLong("DEVICE_UPDATE_TIME", updateTime).apply();
    }

    /**
     * 首次使用时间
     */
    public long getUseFirstTime() {
        // -1 means no first use has been recorded.
        return userPrefs.getLong("USE_FIRST_TIME", -1L);
    }

    /**
     * 记录首次使用时间
     */
    public void setUseFirstTime(long time) {
        userPrefs.edit().putLong("USE_FIRST_TIME", time).apply();
    }

    /**
     * 睡觉时间
     */
    public long getSleepTime() {
        // Falls back to 72000000 when no sleep time has been stored.
        return userPrefs.getLong("SLEEP_TIME", 72000000L);
    }

    /**
     * 保存睡眠时间
     */
    public void setSleepTime(long sleepTime) {
        userPrefs.edit().putLong("SLEEP_TIME", sleepTime).apply();
    }

    /**
     * 起床时间
     */
    public long getGetupTime() {
        // Falls back to 28800000 when no get-up time has been stored.
        return userPrefs.getLong("GETUP_TIME", 28800000L);
    }

    /**
     * 保存起床时间
     */
    public void setGetupTime(long getupTime) {
        userPrefs.edit().putLong("GETUP_TIME", getupTime).apply();
    }

    /**
     * Reads from appPrefs, not userPrefs; null until setUuid runs.
     */
    public String getUuid() {
        return appPrefs.getString("UUID", null);
    }

    public void setUuid(String uuid) {
        appPrefs.edit().putString("UUID", uuid).apply();
    }

    /**
     * Generic long read from appPrefs with a default of 0; a key holding another type makes
     * SharedPreferences throw ClassCastException.
     */
    public long getAppLong(String key) {
        return appPrefs.getLong(key, 0L);
    }

    public void setAppLong(String key, long value) {
        appPrefs.edit().putLong(key, value).apply();
    }


    /**
     * Empty string when nothing has been stored.
     */
    public String getUnlockDialogShow() {
        return userPrefs.getString("UNLOCK_DIALOG_SHOW", "");
    }

    public void setUnlockDialogShow(String str) {
        userPrefs.edit().putString("UNLOCK_DIALOG_SHOW", str).apply();
    }

    public boolean isDayShowUnlock() {
        return userPrefs.getBoolean("Day_show_unlock", false);
    }

    public void setDayShowUnlock(boolean isShow) {
        userPrefs.edit().putBoolean("Day_show_unlock", isShow).apply();
    }

    /**
     * The literal key is spelled as written and must match the setter below.
     */
    public boolean isStoreDialogShow() {
        return userPrefs.getBoolean("stroe_dialog_show", false);
    }

    public void setStoreDialogShow(boolean show) {
        userPrefs.edit().putBoolean("stroe_dialog_show", show).apply();
    }

    /**
     * Each of the three home category getters uses its own key and returns an empty string when
     * unset.
     */
    public String getHomeBbtCategory() {
        return userPrefs.getString("home_bbt_category", "");
    }

    public void setHomeBbtCategory(String category) {
        userPrefs.edit().putString("home_bbt_category", category).apply();
    }

    public String getHomeBbxCategory() {
        return userPrefs.getString("home_bbx_category", "");
    }

    public void setHomeBbxCategory(String category) {
        userPrefs.edit().putString("home_bbx_category", category).apply();
    }

    public String getHomeBbkCategory() {
        return userPrefs.getString("home_bbk_category", "");
    }

    public void setHomeBbkCategory(String category) {
        userPrefs.edit().putString("home_bbk_category", category).apply();
    }


    /**
     * 启动日期是否已超过14天
     */
    public boolean isAppBootDateOut14() {
        // Once the stored flag is true it is returned directly; otherwise the flag is recomputed
        // from the boot date first. Any exception gives false.
        try {
            boolean isOut = userPrefs.getBoolean("sp_app_boot_date_out_14", false);
            if (isOut) {
                return true;
            } else {
                ensureAppBootDateFlag();
                return userPrefs.getBoolean("sp_app_boot_date_out_14", false);
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据记录的启动日期计算是否已超过14天
     */
    public final void ensureAppBootDateFlag() {
        try {
            String lastDate = userPrefs.getString("sp_app_boot_date", "");
            // With no stored date the flag is set to false, and the code below then runs on an
            // empty string.
            if (TextUtils.isEmpty(lastDate)) {
                //没有启动日期先存储标志为false
                userPrefs.edit().putBoolean("sp_app_boot_date_out_14", false).apply();
            }

            Date date = TimeUtils.parse(lastDate, "yyyy-MM-dd");
            // Whether the date is missing, fails to parse or makes a later step throw, the flag is
            // left false for that case.
            if (date == null) {
                //获取不到日期先保存为false
                userPrefs.edit().putBoolean("sp_app_boot_date_out_14", false).apply();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adds 14 calendar days to the stored boot date.
            calendar.add(Calendar.DATE, 14);
            date = calendar.getTime();
            String lastDateAdd14Date =
                    TimeUtils.format(date, "yyyy-MM-dd");
            String nowDate =
                    TimeUtils.format(new Date(), "yyyy-MM-dd");


            // Zero-padded yyyy-MM-dd strings sort like dates. A boot date 15 days back makes
            // date+14 yesterday, which sorts before today, so the flag becomes true; exactly 14
            // days back gives equal strings and false.
            if (nowDate.compareTo(lastDateAdd14Date) > 0) {
                userPrefs.edit().putBoolean("sp_app_boot_date_out_14", true).apply();
            } else {
                userPrefs.edit().putBoolean("sp_app_boot_date_out_14", false).apply();
            }

        } catch (Exception e) {
            userPrefs.edit().putBoolean("sp_app_boot_date_out_14", false).apply();
        }
    }

    /**
     * 是否开始自动折叠页面
     */
    public boolean isAutoFoldPage() {
        // Auto folding is on by default.
        return userPrefs.getBoolean("sp_auto_fold_page", true);
    }

    public void setAutoFoldPage(boolean value) {
        userPrefs.edit().putBoolean("sp_auto_fold_page", value).apply();
    }

    /**
     * 今天是否第一次打开应用
     */
    public boolean isFirstLaunchToday() {
        // True when the stored boot date is not today's date, including the case where no date is
        // stored.
        String lastDate = userPrefs.getString("sp_app_boot_date", "");
        String nowDate =
                TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        return !nowDate.equals(lastDate);
    }

    /**
     * 记录启动日期
     */
    public void recordAppBootDate() {
        // Runs the 14-day check against the previous boot date before today's date replaces it;
        // the order matters, because after the write the gap is always zero. isFirstLaunchToday
        // must also be called before this.
        ensureAppBootDateFlag();
        String nowDate =
                TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        userPrefs.edit().putString("sp_app_boot_date", nowDate).apply();
    }

    /**
     * Null, not empty, when no history has been stored.
     */
    public String getLocalSearchHistory() {
        return userPrefs.getString("LOCAL_SEARCH_HISTORY", null);
    }

    public void setLocalSearchHistory(String history) {
        userPrefs.edit().putString("LOCAL_SEARCH_HISTORY", history).apply();
    }


    /**
     * Play counts default to 1 when never set.
     */
    public long getLocalAudioPlayCount() {
        return userPrefs.getLong("LOCAL_AUDIO_PLAY_COUNT", 1);
    }

    public void setLocalAudioPlayCount(long count) {
        userPrefs.edit().putLong("LOCAL_AUDIO_PLAY_COUNT", count).apply();
    }


    /**
     * Defaults to 1, like the audio count.
     */
    public long getLocalVideoPlayCount() {
        return userPrefs.getLong("LOCAL_VIDEO_PLAY_COUNT", 1);
    }

    public void setLocalVideoPlayCount(long count) {
        userPrefs.edit().putLong("LOCAL_VIDEO_PLAY_COUNT", count).apply();
    }

    /**
     * Catches Throwable, so any failure while reading returns an empty string.
     */
    public String getOaidDownloadPath() {
        try {
            return userPrefs.getString("key_oaid_download_path", "");
        } catch (Throwable e) {
        }
        return "";
    }

    public void setOaidDownloadPath(String path) {
        try {
            userPrefs.edit().putString("key_oaid_download_path", path).apply();
        } catch (Throwable e) {
        }
    }

    /**
     * Default is 1800 when nothing has been stored.
     */
    public float getBackAppShowHomeDuration() {
        return userPrefs.getFloat("sp_back_app_show_home_duration", 1800f);
    }

    public void setBackAppShowHomeDuration(float duration) {
        userPrefs.edit().putFloat("sp_back_app_show_home_duration", duration).apply();
    }

    /**
     * Default is 240 when nothing has been stored.
     */
    public float getBackAppResetPresetDuration() {
        return userPrefs.getFloat("sp_back_app_reset_preset_duration", 240f);
    }

    public void setBackAppResetPresetDuration(float duration) {
        userPrefs.edit().putFloat("sp_back_app_reset_preset_duration", duration).apply();
    }

    /**
     * This class has no getter for this key.
     */
    public void setPhoneCallStateIdleFromOffhook(boolean value) {
        userPrefs.edit().putBoolean("sp_phone_call_state_idlefromoffhook", value).apply();
    }

    /**
     * Zero when no time has been recorded.
     */
    public long getLastGoBackgroundTime() {
        return userPrefs.getLong("key_last_go_background_time", 0L);
    }

    public void setLastGoBackgroundTime(long timeMillis) {
        userPrefs.edit().putLong("key_last_go_background_time", timeMillis).apply();
    }

    /**
     * Empty string when no age group has been stored.
     */
    public String getAppSettingAgeGroup() {
        return userPrefs.getString(appSettingAgeGroup, "");
    }

    public void setAppSettingAgeGroup(String group) {
        userPrefs.edit().putString(appSettingAgeGroup, group).apply();
    }

    /**
     * Keys for the last selected age level; both are non-final fields.
     */
    public String lastSelectAgeLevelId = "last_select_age_level_id";
    public String lastSelectAgeLevelIndex = "last_select_age_level_index";

    public int getLastSelectAgeLevelId() {
        return userPrefs.getInt(lastSelectAgeLevelId, 0);
    }

    public void setLastSelectAgeLevelId(int id) {
        userPrefs.edit().putInt(this.lastSelectAgeLevelId, id).apply();
    }

    public int getLastSelectAgeLevelIndex() {
        // -1 means no index has been selected, unlike the id, which defaults to 0.
        return userPrefs.getInt(lastSelectAgeLevelIndex, -1);
    }

    public void setLastSelectAgeLevelIndex(int index) {
        userPrefs.edit().putInt(lastSelectAgeLevelIndex, index).apply();
    }

    /**
     * Zero when the dialog has never been counted.
     */
    public int getMengmengdaShowCount() {
        return userPrefs.getInt(keyMengmengdaDialogShowCount, 0);
    }


    public int getMengmengdaActiveDayCount() {
        return userPrefs.getInt(keyMengmengdaDialogActiveDayCount, 0);
    }

    public long getMengmengdaActiveDayLastTime() {
        return userPrefs.getLong(keyMengmengdaDialogActiveDayLastTime, 0);
    }

    /**
     * Reads, adds one and writes back; starting from 0 the first call stores 1.
     */
    public void incrementMengmengdaShowCount() {
        int count = getMengmengdaShowCount();
        userPrefs.edit().putInt(keyMengmengdaDialogShowCount, ++count).apply();
    }


    /**
     * Adds one active day at most once per calendar day, judged by TimeUtils.isSameDay against the
     * last stored time. With the stored default of 0, the first call counts day one.
     */
    public void updateMengmengdaActiveDay() {
        long lastDay =
                getMengmengdaActiveDayLastTime();
        long now = System.currentTimeMillis();

        if (!TimeUtils.isSameDay(lastDay, now)) {
            int count = getMengmengdaActiveDayCount();
            count++;

            // The time is stored before the count, and both use apply(); the order makes no
            // difference to readers in this process.
            setMengmengdaActiveDayLastTime(now);
            userPrefs.edit().putInt(keyMengmengdaDialogActiveDayCount, count).apply();
        }
    }

    public void setMengmengdaActiveDayLastTime(long timeMillis) {
        userPrefs.edit().putLong(keyMengmengdaDialogActiveDayLastTime, timeMillis).apply();
    }

    /**
     * Resets only the day count; the last-time stamp stays, so a second call on the same day does
     * not count that day again.
     */
    public void clearMengmengdaActiveDayCount() {
        userPrefs.edit().putInt(keyMengmengdaDialogActiveDayCount, 0).apply();
    }


    /**
     * Empty string when no price has been stored.
     */
    public String getVipDialogPrice() {
        return userPrefs.getString(keyVipDialogPrice, "");
    }

    public void setVipDialogPrice(String price) {
        userPrefs.edit().putString(keyVipDialogPrice, price).apply();
    }

    public void setVipFreeTime(String time) {
        userPrefs.edit().putString(keyVipFreeTime, time).apply();
    }

    /**
     * False until setVipDialogShow(true).
     */
    public boolean isVipDialogShow() {
        return userPrefs.getBoolean(keyVipDialogShow, false);
    }

    public void setVipDialogShow(boolean show) {
        userPrefs.edit().putBoolean(keyVipDialogShow, show).apply();
    }

    /**
     * A null or empty list removes the key instead of storing an empty string.
     */
    public void setAnimatedStarHistory(ArrayList<String> list) {
        if (CollectionUtils.isEmpty(list)) {
            userPrefs.edit().remove("key_animated_star_history").apply();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String element : list) {
            sb.append(element).append(",");
        }
        // Drops the trailing comma that the loop appends after the last element.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        userPrefs.edit().putString("key_animated_star_history", sb.toString()).apply();
    }

    /**
     * Returns a new empty list when nothing is stored.
     */
    public ArrayList<String> getAnimatedStarHistory() {
        String star = userPrefs.getString("key_animated_star_history", null);
        if (TextUtils.isEmpty(star)) {
            return new ArrayList<>();
        }

        // Splits on commas, so the list comes back element for element only when no element
        // contains a comma.
        return CollectionUtils.newArrayList(star.split(","));
    }

    /**
     * Returns the boolean stored under the given key, or false when it is absent; setFlagTrue is
     * the matching writer.
     */
    public boolean setFlag(String flag) {
        return userPrefs.getBoolean(flag, false);
    }

    /**
     * Only writes true; this class has no way to set such a flag back to false.
     */
    public void setFlagTrue(String flag) {
        userPrefs.edit().putBoolean(flag, true).apply();
    }

    /**
     * Defaults to true until setNeedAnswerQuestion stores a value.
     */
    public boolean isNeedAnswerQuestion() {
        return userPrefs.getBoolean(keyNeedAnswerQuestion, true);
    }

    public void setNeedAnswerQuestion(String flag) {
        // Only the exact string "1" gives true; null, "0" or any other text store false.
        boolean isNeed = TextUtils.equals("1", flag);
        userPrefs.edit().putBoolean(keyNeedAnswerQuestion, isNeed).apply();
    }

    /**
     * Defaults to true, so the close button shows until a value arrives.
     */
    public boolean isPublicityHasCloseBtn() {
        return userPrefs.getBoolean(keyPublicity_hasCloseBtn, true);
    }

    /**
     * Same rule as setNeedAnswerQuestion: true only for "1".
     */
    public void setPublicityHasCloseBtn(String flag) {
        boolean isPublicityHasCloseBtn = TextUtils.equals("1", flag);
        userPrefs.edit().putBoolean(keyPublicity_hasCloseBtn, isPublicityHasCloseBtn).apply();
    }

    /**
     * Empty string when no URL has been stored.
     */
    public String getPublicityVideoUrl() {
        return userPrefs.getString(keyPublicity_videoUrl, "");
    }

    public void setPublicityVideoUrl(String videoUrl) {
        userPrefs.edit().putString(keyPublicity_videoUrl, videoUrl).apply();
    }

    /**
     * Kept as a string; this class does not parse it into a number.
     */
    public String getPublicityPlayMinutes() {
        return userPrefs.getString(keyPublicity_playMinutes, "");
    }

    public void setPublicityPlayMinutes(String playMinutes) {
        userPrefs.edit().putString(keyPublicity_playMinutes, playMinutes).apply();
    }

    /**
     * False until setPublicityCanPlay(true).
     */
    public boolean isPublicityCanPlay() {
        return userPrefs.getBoolean(keyPublicity_canPlay, false);
    }

    public void setPublicityCanPlay(boolean canPlay) {
        userPrefs.edit().putBoolean(keyPublicity_canPlay, canPlay).apply();
    }

    /**
     * False until setPublicityPlayState(true).
     */
    public boolean isPublicityPlayState() {
        return userPrefs.getBoolean(keyPublicity_playState, false);
    }

    public void setPublicityPlayState(boolean playState) {
        userPrefs.edit().putBoolean(keyPublicity_playState, playState).apply();
    }

    /**
     * Empty string when no sound has been chosen.
     */
    public String getPersonalStartSound() {
        return userPrefs.getString(keyPersonalStartSound, "");
    }

    public void setPersonalStartSound(String sound) {
        userPrefs.edit().putString(keyPersonalStartSound, sound).apply();
    }

    /**
     * Empty string when no splash has been chosen.
     */
    public String getPersonalStartSplash() {
        return userPrefs.getString(keyPersonalStartSplash, "");
    }

    public void setPersonalStartSplash(String splash) {
        userPrefs.edit().putString(keyPersonalStartSplash, splash).apply();
    }

    /**
     * Uses a fixed non-empty default when no id has been chosen.
     */
    public String getPersonalStartSplashId() {
        return userPrefs.getString(keyPersonalStartSplashId, "儿歌点点");
    }

    public void setPersonalStartSplashId(String splashId) {
        userPrefs.edit().putString(keyPersonalStartSplashId, splashId).apply();
    }

    /**
     * Defaults to "icon_ergedd" when no icon has been chosen.
     */
    public String getPersonalStartIcon() {
        return userPrefs.getString(keyPersonalStartIcon, "icon_ergedd");
    }

    public void setPersonalStartIcon(String icon) {
        userPrefs.edit().putString(keyPersonalStartIcon, icon).apply();
    }

    /**
     * False by default.
     */
    public boolean isPlayBackConfig() {
        return userPrefs.getBoolean(keyPlayBackConfig, false);
    }

    public void setPlayBackConfig(boolean open) {
        userPrefs.edit().putBoolean(keyPlayBackConfig, open).apply();
    }

    /**
     * Non-final key fields for the discount text and icon.
     */
    public String activeDaysDiscount = "active_days_discount";
    public String activeDaysDiscountIcon = "active_days_discount_icon";

    public String getActiveDaysDiscount() {
        return userPrefs.getString(activeDaysDiscount, "");
    }

    public void setActiveDaysDiscount(String value) {
        userPrefs.edit().putString(activeDaysDiscount, value).apply();
    }

    public String getActiveDaysDiscountIcon() {
        return userPrefs.getString(activeDaysDiscountIcon, "");
    }

    public void setActiveDaysDiscountIcon(String value) {
        userPrefs.edit().putString(activeDaysDiscountIcon, value).apply();
    }

    /**
     * This class has no dedicated setter; setLongByKey with the same literal key would write it.
     */
    public long getPasterShowtimeInterval() {
        return userPrefs.getLong("key_paster_showtime_interval", 0L);
    }

    /**
     * Generic long read with a default of 0; a key that holds a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public long getLongByKey(String key) {
        return userPrefs.getLong(key, 0L);
    }

    public void setLongByKey(String key, long value) {
        userPrefs.edit().putLong(key, value).apply();
    }

    /**
     * Stores 0 instead of removing the key.
     */
    public void clearBannerClickLoopShowCount() {
        userPrefs.edit().putInt("key_banner_click_loop_show_count", 0).apply();
    }

    /**
     * Resets the backoff data to the JSON of an empty map; errors are swallowed.
     */
    public void clearSplashAdDailyBackoffData() {
        try {
            userPrefs.edit().putString("key_splashad_daily_backoff_data", JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Resets the click data to the JSON of an empty map.
     */
    public void clearSplashAdDailyClickData() {
        try {
            userPrefs.edit().putString("key_splashad_daily_click_data", JSONUtil.toJSON(new HashMap<>())).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Five separate apply() edits reset the interstitial counters. The two count-map literals must
     * match adInterstitialShowCount and adInterstitialShowCountOld: the new key is blanked and the
     * old one removed.
     */
    public void clearInterstitialAdData() {
        userPrefs.edit().putLong("key_interstitial_ad_show_time", 0L).apply();
        userPrefs.edit().putLong("key_interstitial_ad_optimize_show_count", 0L).apply();
        userPrefs.edit().putLong("key_interstitial_ad_show_count", 0L).apply();
        userPrefs.edit().putString("ad_interstitial_show_count_new", "").apply();
        userPrefs.edit().remove("ad_interstitial_show_count").apply();
    }


    // --------------------------------------------------------AI聊天次数记录到本地----------------------------------------------------------------------
    public final String aiChatFunctionIntr = "key_ai_chat_function_intr";
    /**
     * Key constants for the chat intro flags, counters, time and selected character.
     */
    public final String aiChatFunctionScrollIntr = "key_ai_chat_function_scroll_intr";
    public final String aiChatFunctionCallingIntr = "key_ai_chat_function_calling_intr";
    public final String aiChatRemainCount = "key_ai_chat_remain_count";
    public final String aiCallRemainTime = "key_ai_call_remain_time";
    public final String aiChatWatchClose = "key_ai_chat_watch_close";
    public final String aiChatRiddleRemainCount = "key_ai_chat_riddle_remain_count";
    public final String aiChatCharacterId = "key_ai_chat_character_id";

    /**
     * Each intro flag is false until its mark method writes true, and none is reset here.
     */
    public boolean isAiChatFunctionIntr() {
        return userPrefs.getBoolean(aiChatFunctionIntr, false);
    }

    public void markAiChatFunctionIntr() {
        userPrefs.edit().putBoolean(aiChatFunctionIntr, true).apply();
    }

    public boolean isAiChatFunctionCallingIntr() {
        return userPrefs.getBoolean(aiChatFunctionCallingIntr, false);
    }

    public void markAiChatFunctionCallingIntr() {
        userPrefs.edit().putBoolean(aiChatFunctionCallingIntr, true).apply();
    }

    public boolean isAiChatFunctionScrollIntr() {
        return userPrefs.getBoolean(aiChatFunctionScrollIntr, false);
    }

    public void markAiChatFunctionScrollIntr() {
        userPrefs.edit().putBoolean(aiChatFunctionScrollIntr, true).apply();
    }

    /**
     * Adds one to the stored count; clearAiChatRiddleRemainCount puts it back to 0.
     */
    public void incrementAiChatRiddleRemainCount() {
        int count = getAiChatRiddleRemainCount();
        userPrefs.edit().putInt(aiChatRiddleRemainCount, count + 1).apply();
    }

    public int getAiChatRiddleRemainCount() {
        return userPrefs.getInt(aiChatRiddleRemainCount, 0);
    }

    public void clearAiChatRiddleRemainCount() {
        userPrefs.edit().putInt(aiChatRiddleRemainCount, 0).apply();
    }

    /**
     * Stores one timestamp per phone number by appending the number to the key, so each number has
     * its own entry.
     */
    public void recordPhoneRequestCodeTime(String phone) {
        userPrefs.edit().putLong("PHONE_REQUEST_CODE_TIME_" + phone, System.currentTimeMillis()).apply();
    }

    /**
     * Zero for a number that has never requested a code.
     */
    public long getPhoneRequestCodeTime(String phone) {
        return userPrefs.getLong("PHONE_REQUEST_CODE_TIME_" + phone, 0);
    }


    public boolean getAiChatWatchClose() {
        return userPrefs.getBoolean(aiChatWatchClose, false);
    }

    public void setAiChatWatchClose(boolean close) {
        userPrefs.edit().putBoolean(aiChatWatchClose, close).apply();
    }

    /**
     * -1 means no character has been chosen.
     */
    public int getAiChatCharacterId() {
        return userPrefs.getInt(aiChatCharacterId, -1);
    }

    public void setAiChatCharacterId(int aiChatCharacterId) {
        userPrefs.edit().putInt(this.aiChatCharacterId, aiChatCharacterId).apply();
    }

    public int getAiChatRemainCount() {
        return userPrefs.getInt(aiChatRemainCount, 0);
    }

    /**
     * Reads, adds one and writes back; resetAiChatCounters sets the value back to 0.
     */
    public void incrementAiChatRemainCount() {
        int count = getAiChatRemainCount();
        userPrefs.edit().putInt(aiChatRemainCount, ++count).apply();
    }

    /**
     * Returns 0 on any exception, such as a value of another type stored under the key.
     */
    public long getAiCallRemainTime() {
        try {
            return userPrefs.getLong(aiCallRemainTime, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Zero or negative seconds are ignored, so this method can only increase the stored time.
     * Example: 120 stored plus 30 gives 150.
     */
    public void addAiCallRemainTime(long second) {
        if (second <= 0) {
            return;
        }
        try {
            long originSecond = getAiCallRemainTime();
            userPrefs.edit().putLong(aiCallRemainTime, originSecond + second).apply();
        } catch (Exception e) {

        }
    }


    /**
     * Uses literal keys equal to aiChatRemainCount and aiCallRemainTime; they must stay identical
     * to those fields.
     */
    public void resetAiChatCounters() {
        userPrefs.edit().putInt("key_ai_chat_remain_count", 0).apply();
        userPrefs.edit().putLong("key_ai_call_remain_time", 0).apply();
    }




//---------------------------------订单记录保存到本地---------------------------------------------

    public void savePayRecords(List<OrderResult> value) {
        // Hands the list to PayRecordManager first and then persists it. If persisting throws, the
        // in-memory records are already updated while storage keeps its older value.
        try {
            PayRecordManager.getInstance().setOrderResults(value);
            // Records are stored per user by appending the current uid to the key; a null or empty
            // list is stored as an empty string.
            userPrefs.edit().putString("PAY_RECORD_CONTENT_" + User.getCurrent().getUid(), value != null && value.size() > 0 ? JSONUtil.toJSON(value) : "").apply();
        } catch (Exception e) {

        }

    }

    public void restorePayRecords() {
        try {
            // Reads the current user's records under the same uid-suffixed key that savePayRecords
            // writes.
            String content = userPrefs.getString("PAY_RECORD_CONTENT_" + User.getCurrent().getUid(), null);
            // An empty or missing value skips loading, so PayRecordManager keeps whatever it
            // already holds; failures are swallowed.
            if (!TextUtils.isEmpty(content)) {
                PayRecordManager.getInstance().loadRecords(content);
            }
        } catch (Exception e) {

        }
    }
}
