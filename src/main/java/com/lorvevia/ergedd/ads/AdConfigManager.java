/*
 * Holds remotely supplied ad settings for the splash, banner, exit, video float, interstitial,
 * video back and float positions in one shared instance, starting from defaults set in the
 * constructor. fetchAdConfigs requests the config asynchronously and stores a non-empty reply in
 * AppPreferences. It then reparses whatever is cached whether the request succeeds, fails or its
 * body cannot be read, so a failed request still applies the last stored config. Parsing runs from
 * the cached text to a Gson model, then through applyAdConfig or applyParamConfigs to a
 * per-position apply method and on to setters. Each rule picks its field by a numeric config-type
 * string. Block-SDK lists and per-type SDK configs take separate paths into their own fields.
 */
package com.lorvevia.ergedd.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.AdsAPI;
import com.lorvevia.ergedd.api.RetrofitTestAdapter;
import com.lorvevia.ergedd.data.ads.AdConfigModel;
import com.lorvevia.ergedd.data.ads.AdConfigsData;
import com.lorvevia.ergedd.data.ads.AdConfigsDataNew;
import com.lorvevia.ergedd.data.ads.AdConfigsGromoreData;
import com.lorvevia.ergedd.data.ads.AdConfigsParamData;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionSdkConfigModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdConfigManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object; because it is public it can also be read directly, and it is null until
     * the first getInstance call.
     */
    public static volatile AdConfigManager instance;
    public final String configCacheKey = "ad_config";
    /**
     * These public, non-final fields are the live settings; other code can read or write them
     * directly, and many of them, such as bannerProbability, have no getter.
     */
    public int bannerPreload;
    public long bannerRequestInterval;

    public int bannerMaxCount;

    public long videoFloatCountLimit;

    public long bannerRetryInterval;

    public long videoFloatDisplayInterval;

    public int bannerAutoRefresh;

    public int splashSwitch;

    public long videoFloatCooldown;

    public long videoFloatMaxCount;
    public int videoFloatFillCount;
    public long videoFloatCacheDuration;
    public double bannerProbability;
    public double bannerThreshold;
    public double bannerRatio;
    public int interstitialShowLimit;
    public long interstitialCacheDuration;
    public double interstitialProbability;
    public double interstitialMinPrice;
    public double interstitialFillRate;
    public long interstitialLoadLimit;
    public double videoFloatProbability;
    public double videoFloatThreshold;
    public double videoFloatRatio;
    public int videoFloatMode;
    public int videoFloatWeight;
    public long exitCountLimit;
    public int exitMode;
    public int exitWeight;
    public int interstitialEnabled;
    public int interstitialMode;
    public int interstitialSwitch;
    public int interstitialPriority;
    public long interstitialDelayMillis;
    public int videoBackMode;
    public int floatMode;
    public int floatWeight;
    public int interstitialOptimizePriority;
    public int interstitialOptimizeWeight;
    public long bannerLoadTimeout;
    public long splashIntervalLimit;
    public long splashLoadTimeout;
    public long splashFrequency;
    public String splashConfigValue;
    public int bannerPriority;
    public double splashMinPrice;
    public double splashFillRate;
    public int bannerEnabled;

    public int videoFloatOptimizeMode;
    public long splashCacheDuration;
    public long bannerRetryCount;
    public long bannerShowLimit;
    public long bannerRefreshInterval;
    public double bannerExposureRate;
    /**
     * Replaced wholesale by the channels array of a splash rule with type "18"; if that rule
     * carries no channels the field becomes null instead of the empty array it starts with.
     */
    public String[] splashChannels;

    public int videoFloatOptimizeWeight;

    public int splashShowType;
    public long interstitialOptimizeCacheDuration;
    public long interstitialOptimizeLoadLimit;
    public double interstitialOptimizeProbability;
    public double interstitialOptimizeMinPrice;
    public double interstitialOptimizeFillRate;
    public long splashAdDelay;
    public long splashShowInterval;
    public int splashPosition;

    public boolean splashPreload;
    public long splashTimeoutMillis;

    /**
     * Each list is filled from the block_sdk list of the matching position in the
     * gromore_bidding_switch section. They start null and hold whatever reference the parsed model
     * gave, including null.
     */
    public List<String> splashBlockSdk;
    public List<String> bannerBlockSdk;
    public List<String> exitBlockSdk;
    public List<String> videoFloatBlockSdk;
    public List<String> videoFloatOptimizeBlockSdk;
    public List<String> interstitialBlockSdk;
    public List<String> interstitialOptimizeBlockSdk;

    /**
     * Keyed by each SDK config's type string; entries are added or replaced but never removed
     * here, so a type missing from a later config keeps its earlier model.
     */
    public HashMap<String, UnionSdkConfigModel> unionSdkConfigs = new HashMap<>();

    /**
     * Seeds every field that a rule parses with the same value its apply method falls back to when
     * the rule's text cannot be parsed, so a bad value resets a field to this default rather than
     * keeping the previous value. The time values do not share one scale:
     * videoFloatDisplayInterval is 25 * 60 * 1000L = 1,500,000, while splashLoadTimeout is 10 *
     * 60L = 600.
     */
    public AdConfigManager() {
        bannerRequestInterval = 20L;
        videoFloatCountLimit = 10L;
        videoFloatDisplayInterval = 25 * 60 * 1000L;
        bannerRetryCount = 3L;
        bannerShowLimit = 3L;
        bannerRetryInterval = 60 * 1000L;
        bannerMaxCount = 3;
        bannerRefreshInterval = 5 * 60 * 1000L;
        videoFloatCooldown = 10 * 60 * 1000L;
        videoFloatMaxCount = 10L;
        videoFloatFillCount = 2;
        videoFloatCacheDuration = 60 * 60 * 1000L;
        bannerAutoRefresh = 0;
        bannerProbability = 0.2;
        bannerThreshold = 75;
        bannerRatio = 0.5;
        bannerExposureRate = 0.2;
        interstitialShowLimit = 0;
        interstitialCacheDuration = 60 * 60 * 1000L;
        interstitialProbability = 0;
        interstitialMinPrice = 2000;
        interstitialFillRate = 0;
        interstitialLoadLimit = 1L;
        videoFloatProbability = 0.2;
        videoFloatThreshold = 75;
        videoFloatRatio = 0.5;
        exitCountLimit = 10L;
        exitProbability = 0.2;
        exitThreshold = 75;
        exitRatio = 0.5;
        exitMode = 0;
        exitWeight = 1;
        videoFloatMode = 0;
        videoFloatWeight = 1;
        interstitialEnabled = 0;
        interstitialMode = 0;
        interstitialSwitch = 1;
        interstitialPriority = 0;
        interstitialDelayMillis = 500L;

        videoBackMode = 0;
        floatMode = 0;
        floatWeight = 0;
        interstitialOptimizePriority = 0;
        interstitialOptimizeWeight = 1;
        bannerLoadTimeout = 50000;
        splashIntervalLimit = 10L;
        splashLoadTimeout = 10 * 60L;
        splashFrequency = 1L;
        // A raw string, not a number: splash rule type "17" stores the value text as is, so it can
        // become null or any text.
        splashConfigValue = "0";
        bannerPriority = 0;
        splashMinPrice = 2000;
        splashFillRate = 0.1;
        bannerEnabled = 1;
        videoFloatOptimizeMode = 0;
        videoFloatOptimizeWeight = 1;
        // 60 * 60L = 3600 here, while the video-float and interstitial cache durations are 60 * 60
        // * 1000L = 3,600,000; the splash value has no factor of 1000.
        splashCacheDuration = 60 * 60L;
        splashChannels = new String[0];
        splashSwitch = 0;
        interstitialOptimizeCacheDuration = 60 * 60 * 1000L;
        interstitialOptimizeLoadLimit = 1L;
        interstitialOptimizeProbability = 0;
        interstitialOptimizeMinPrice = 2000;
        interstitialOptimizeFillRate = 0;
        splashShowType = 1;
        splashAdDelay = 1 * 1000L;
        splashShowInterval = 800L;
        splashTimeoutMillis = 12 * 1000L;
        splashPreload = false;
        splashPosition = 0;
        bannerPreload = 0;
    }

    /**
     * The unsynchronized null check skips locking once the instance exists, and the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by video-float rule type "37"; defaults to 2.
     */
    public int getVideoFloatFillCount() {
        return videoFloatFillCount;
    }

    public void setBannerPreload(int bannerPreload) {
        this.bannerPreload = bannerPreload;
    }

    /**
     * Set by video-float rule type "1"; defaults to 10.
     */
    public long getVideoFloatCountLimit() {
        return videoFloatCountLimit;
    }

    public void setBannerRequestInterval(long bannerRequestInterval) {
        this.bannerRequestInterval = bannerRequestInterval;
    }

    /**
     * Set by video-float rule type "19"; defaults to 1,500,000.
     */
    public long getVideoFloatDisplayInterval() {
        return videoFloatDisplayInterval;
    }

    public void setBannerMaxCount(int bannerMaxCount) {
        this.bannerMaxCount = bannerMaxCount;
    }

    /**
     * Set by video-float rule type "23"; defaults to 3,600,000.
     */
    public long getVideoFloatCacheDuration() {
        return videoFloatCacheDuration;
    }

    public void setBannerRetryInterval(long bannerRetryInterval) {
        this.bannerRetryInterval = bannerRetryInterval;
    }

    /**
     * Set by video-float rule type "20"; defaults to 600,000.
     */
    public long getVideoFloatCooldown() {
        return videoFloatCooldown;
    }

    public void setBannerAutoRefresh(int bannerAutoRefresh) {
        this.bannerAutoRefresh = bannerAutoRefresh;
    }

    /**
     * Called for splash rule type "31" and read back through getSplashSwitch.
     */
    public void setSplashSwitch(int splashSwitch) {
        this.splashSwitch = splashSwitch;
    }


    //请求接口数据
    public void fetchAdConfigs(Context context) {
        // The city code is read through the application context rather than the argument; the
        // argument serves the preferences that the callback writes and reads.
        String cityCode = AppPreferences.getInstance(AppContext.getApplication()).getLocationCityCode();
        // An empty or null stored code is sent as "0", so the request carries a non-empty city
        // code.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "0"; // 默认城市代码
        }
        // enqueue runs the request asynchronously, so this method returns before any config is
        // applied, and callers cannot rely on the fields being updated when it returns.
        RetrofitTestAdapter.getThreadInstance().create(AdsAPI.class)
                .getAdConfigs("all", cityCode)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any exception while reading or storing the body still ends in
                        // loadCachedAdConfigs, so the previously cached config is applied instead.
                        try {
                            if (response != null && response.body() != null) {
                                // The body bytes are decoded with the platform default charset.
                                String result = new String(response.body().bytes());
                                // An empty reply is not stored, so an earlier cached config stays
                                // in place and is what the next line applies.
                                if (!TextUtils.isEmpty(result)) {
                                    AppPreferences.getInstance(context).setAdConfigNew(result);
                                }
                            }
                            // New data is applied only after it is stored, because parsing reads
                            // the cache rather than the reply itself.
                            loadCachedAdConfigs(context);
                        } catch (Exception e) {
                            loadCachedAdConfigs(context);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure falls back to whatever config an earlier run or call
                        // cached.
                        loadCachedAdConfigs(context);
                    }
                });
    }

    /**
     * Applies one format per call: the new-format cache wins whenever it is non-empty, and the
     * legacy cache is read only when the new one is empty. Fields that no rule in the chosen text
     * mentions keep their current values.
     */
    public void loadCachedAdConfigs(Context context) {
        String adConfigNewResult = AppPreferences.getInstance(context).getAdConfigNew();
        if (!TextUtils.isEmpty(adConfigNewResult)) {
            parseAdConfigsNew(adConfigNewResult);
        } else {
            String adConfigResult = AppPreferences.getInstance(context).getAdConfig();
            parseLegacyAdConfigs(adConfigResult);
        }
    }


    /**
     * Called for splash rule type "48"; defaults to 12 * 1000L = 12,000.
     */
    public void setSplashTimeoutMillis(long splashTimeoutMillis) {
        this.splashTimeoutMillis = splashTimeoutMillis;
    }

    /**
     * Each of the three sections is applied only when present and non-empty, so a config without,
     * for example, an SDK list leaves unionSdkConfigs unchanged, and one without bidding-switch
     * entries leaves every block list unchanged.
     */
    public final void applyAdConfig(AdConfigModel model) {
        if (model == null) {
            return;
        }
        List<AdConfigsParamData> paramDataList = model.getRules();
        if (paramDataList != null && paramDataList.size() > 0) {
            applyParamConfigs(paramDataList);
        }
        List<AdConfigsGromoreData> gromoreDataList = model.getGromore_bidding_switch();
        if (gromoreDataList != null && gromoreDataList.size() > 0) {
            applyGromoreConfigs(gromoreDataList);
        }
        List<UnionSdkConfigModel> sdkConfigs = model.getSdk_configs();
        if (sdkConfigs != null && sdkConfigs.size() > 0) {
            applyUnionSdkConfigs(sdkConfigs);
        }
    }

    public final void applyUnionSdkConfigs(List<UnionSdkConfigModel> sdkConfigs) {
        // Entries with a null model or an empty type are skipped; when two entries share a type,
        // the later one in the list overwrites the earlier under that key.
        for (int i = 0; i < sdkConfigs.size(); i++) {
            UnionSdkConfigModel model = sdkConfigs.get(i);
            if (model == null || TextUtils.isEmpty(model.getType())) {
                continue;
            }
            unionSdkConfigs.put(model.getType(), model);
        }
    }


    public final void applyGromoreConfigs(List<AdConfigsGromoreData> gromoreDataList) {
        for (AdConfigsGromoreData data : gromoreDataList) {
            if (data == null) {
                continue;
            }
            String position = data.getPosition();
            // -1 is the fallback when the position is null or not an integer, since
            // Integer.parseInt throws NumberFormatException in both cases.
            int posInt = -1;
            try {
                posInt = Integer.parseInt(position);
            } catch (Exception e) {
            }
            // Positions that match no branch are ignored. When two entries share a position, the
            // later entry's list replaces the earlier one, and a null block_sdk sets the field
            // back to null.
            if (posInt == AdConstants.AdType.SPLASH_AD.getAdType()) {
                splashBlockSdk = data.getBlock_sdk();
            } else if (posInt == AdConstants.AdType.BANNER_AD.getAdType()) {
                bannerBlockSdk = data.getBlock_sdk();
            } else if (posInt == AdConstants.AdType.EXIT_AD.getAdType()) {
                exitBlockSdk = data.getBlock_sdk();
            } else if (posInt == AdConstants.AdType.VIDEO_FLOAT_AD.getAdType()) {
                videoFloatBlockSdk = data.getBlock_sdk();
            } else if (posInt == AdConstants.AdType.VIDEO_FLOAT_OPTIMIZE_AD.getAdType()) {
                videoFloatOptimizeBlockSdk = data.getBlock_sdk();
            } else if (posInt == AdConstants.AdType.Interstitial_OPTIMIZE_AD.getAdType()) {
                interstitialOptimizeBlockSdk = data.getBlock_sdk();
            } else if (posInt == AdConstants.AdType.Interstitial_AD.getAdType()) {
                interstitialBlockSdk = data.getBlock_sdk();
            }
        }
    }

    /**
     * Handles the older cache format, whose data is a flat rule list. A failed Gson parse, a false
     * success flag or an empty list leaves every field unchanged. An exception thrown while rules
     * are applied is swallowed too, so rules before the one that failed stay applied and the rules
     * after it are skipped.
     */
    public final void parseLegacyAdConfigs(String adConfigResult) {
        if (TextUtils.isEmpty(adConfigResult)) {
            return;
        }
        try {
            AdConfigsData result = new Gson().fromJson(adConfigResult, new TypeToken<AdConfigsData>() {
            }.getType());
            if (result != null && result.isSuccess()) {
                List<AdConfigsParamData> paramDataList = result.getData();
                if (paramDataList != null && paramDataList.size() > 0) {
                    applyParamConfigs(paramDataList);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow for the newer format, whose data is a full AdConfigModel with rules,
     * bidding-switch entries and SDK configs. Any exception is swallowed, and values already
     * applied before it stay in place.
     */
    public void parseAdConfigsNew(String adConfigResult) {
        if (TextUtils.isEmpty(adConfigResult)) {
            return;
        }
        try {
            AdConfigsDataNew result = new Gson().fromJson(adConfigResult, new TypeToken<AdConfigsDataNew>() {
            }.getType());
            if (result != null && result.isSuccess()) {
                AdConfigModel configData = result.getData();
                if (configData != null) {
                    applyAdConfig(configData);
                }
            }
        } catch (Exception e) {
        }
    }

    // Dispatches each rule of this app to the handler of its ad position
    public final void applyParamConfigs(List<AdConfigsParamData> paramDataList) {
        // Rules apply in list order and each one overwrites a field, so when two rules target the
        // same position and type, the later one wins.
        for (AdConfigsParamData param : paramDataList) {
            if (param == null) {
                continue;
            }
            String apiKey = param.getApi_key();
            String position = param.getPosition();
            // -1 is kept when the position is null or non-numeric, as in applyGromoreConfigs.
            int posInt = -1;
            try {
                posInt = Integer.parseInt(position);
            } catch (Exception ignored) {
            }
            String configType = param.getConfig_type();
            String configValue = param.getConfig_value();
            String[] configChannels = param.getChannels();
            // Only rules whose api_key is exactly "ergedd_android" are used; calling equals on the
            // literal turns a null key into a plain mismatch. Rules for other keys or for
            // unmatched positions are skipped.
            if ("ergedd_android".equals(apiKey)) {
                // A config-type code means different things per position: "31" sets splashSwitch
                // for splash, bannerPriority for banner and exitMode for exit, so the position
                // must be checked before the code is read.
                if (posInt == AdConstants.AdType.SPLASH_AD.getAdType()) {
                    applySplashConfig(configType, configValue, configChannels);
                } else if (posInt == AdConstants.AdType.BANNER_AD.getAdType()) {
                    applyBannerConfig(configType, configValue);
                } else if (posInt == AdConstants.AdType.EXIT_AD.getAdType()) {
                    applyExitConfig(configType, configValue);
                } else if (posInt == AdConstants.AdType.VIDEO_FLOAT_AD.getAdType()) {
                    applyVideoFloatConfig(configType, configValue);
                } else if (posInt == AdConstants.AdType.VIDEO_FLOAT_OPTIMIZE_AD.getAdType()) {
                    applyVideoFloatOptimizeConfig(configType, configValue);
                } else if (posInt == AdConstants.AdType.Interstitial_OPTIMIZE_AD.getAdType()) {
                    applyInterstitialOptimizeConfig(configType, configValue);
                } else if (posInt == AdConstants.AdType.Interstitial_AD.getAdType()) {
                    applyInterstitialConfig(configType, configValue);
                } else if (posInt == AdConstants.AdType.VIDEO_BACK_AD.getAdType()) {
                    applyVideoBackConfig(configType, configValue);
                } else if (posInt == AdConstants.AdType.FLOAT_AD.getAdType()) {
                    applyFloatConfig(configType, configValue);
                }
            }
        }
    }

    /**
     * Unknown types are ignored. A null configType makes the string switch throw
     * NullPointerException, which ends the loop in applyParamConfigs and is caught by the calling
     * parse method. A numeric value that fails to parse falls back to the constructor default:
     * type "6" with value "abc" sets splashFrequency to 1 instead of keeping an earlier 3.
     */
    public final void applySplashConfig(String configType, String value, String[] channels) {
        switch (configType) {
            case "27":
                setSplashFillRate(parseDouble(value, 0.1));
                break;
            case "26":
                setSplashMinPrice(parseDouble(value, 2000));
                break;
            case "1":
                setSplashIntervalLimit(parseLong(value, 10L));
                break;
            case "29":
                setSplashLoadTimeout(parseLong(value, 10 * 60L));
                break;
            case "6":
                setSplashFrequency(parseLong(value, 1));
                break;
            case "17":
                // Stored unparsed, so null or non-numeric text is kept as is.
                setSplashConfigValue(value);
                break;
            case "31":
                setSplashSwitch(parseInt(value, 0));
                break;
            case "5":
                setSplashCacheDuration(parseLong(value, 60 * 60L));
                break;
            case "18":
                // Takes the rule's channels array instead of its value text; the value is not read
                // for this type.
                setSplashChannels(channels);
                break;
            case "36":
                setSplashShowType(parseInt(value, 1));
                break;
            case "46":
                setSplashAdDelay(parseLong(value, 1 * 1000L));
                break;
            case "47":
                // 800l is the long literal 800 with a lowercase suffix, the same value as the
                // constructor default.
                setSplashShowInterval(parseLong(value, 800l));
                break;
            case "41":
                setSplashPosition(parseInt(value, 0));
                break;
            case "48":
                setSplashTimeoutMillis(parseLong(value, 12 * 1000L));
                break;
        }
    }

    /**
     * Banner rules: type "1" with value "30" sets bannerRequestInterval to 30, while "30s" fails
     * Long.parseLong and resets it to 20.
     */
    public final void applyBannerConfig(String configType, String value) {
        switch (configType) {
            case "24":
                setBannerLoadTimeout(parseLong(value, 50000L));
                break;
            case "27":
                setBannerRatio(parseDouble(value, 0.5));
                break;
            case "1":
                setBannerRequestInterval(parseLong(value, 20L));
                break;
            case "3":
                setBannerRetryCount(parseLong(value, 3L));
                break;
            case "4":
                setBannerShowLimit(parseLong(value, 3L));
                break;
            case "21":
                setBannerRefreshInterval(parseLong(value, 5 * 60 * 1000L));
                break;
            case "25":
                setBannerProbability(parseDouble(value, 0.2));
                break;
            case "26":
                setBannerThreshold(parseDouble(value, 75));
                break;
            case "39":
                setBannerRetryInterval(parseLong(value, 60 * 1000L));
                break;
            case "40":
                // Integer.parseInt takes no decimal point, so a value of "3.0" falls back to 3.
                setBannerMaxCount(parseInt(value, 3));
                break;
            case "43":
                setBannerExposureRate(parseDouble(value, 0.2));
                break;
            case "31":
                setBannerPriority(parseInt(value, 0));
                break;
            case "36":
                // Read through isBannerEnabled, where any non-zero value such as 2 counts as
                // enabled.
                setBannerEnabled(parseInt(value, 1));
                break;
            case "44":
                // Read through isBannerAutoRefresh, which needs exactly 1, so a value of 2 here
                // reads as off, unlike bannerEnabled.
                setBannerAutoRefresh(parseInt(value, 0));
                break;
            case "38":
                setBannerPreload(parseInt(value, 0));
                break;
        }
    }

    /**
     * Exit rules feed the probability, threshold and ratio fields declared further down the class.
     * Types other than the six listed are ignored.
     */
    public final void applyExitConfig(String configType, String value) {
        switch (configType) {
            case "25":
                setExitProbability(parseDouble(value, 0.2));
                break;
            case "1":
                setExitCountLimit(parseLong(value, 10L));
                break;
            case "26":
                setExitThreshold(parseDouble(value, 75));
                break;
            case "27":
                setExitRatio(parseDouble(value, 0.5));
                break;
            case "31":
                setExitMode(parseInt(value, 0));
                break;
            case "36":
                setExitWeight(parseInt(value, 1));
                break;
        }
    }

    /**
     * Video-float rules; when their text fails to parse, "19" falls back to 25 * 60 * 1000L =
     * 1,500,000 and "20" to 10 * 60 * 1000L = 600,000.
     */
    public final void applyVideoFloatConfig(String configType, String value) {
        switch (configType) {
            case "25":
                setVideoFloatProbability(parseDouble(value, 0.2));
                break;
            case "1":
                setVideoFloatCountLimit(parseLong(value, 10L));
                break;
            case "19":
                setVideoFloatDisplayInterval(parseLong(value, 25 * 60 * 1000L));
                break;
            case "26":
                setVideoFloatThreshold(parseDouble(value, 75));
                break;
            case "27":
                setVideoFloatRatio(parseDouble(value, 0.5));
                break;
            case "20":
                setVideoFloatCooldown(parseLong(value, 10 * 60 * 1000L));
                break;
            case "22":
                setVideoFloatMaxCount(parseLong(value, 10L));
                break;
            case "37":
                setVideoFloatFillCount(parseInt(value, 2));
                break;
            case "23":
                setVideoFloatCacheDuration(parseLong(value, 60 * 60 * 1000L));
                break;
            case "31":
                setVideoFloatMode(parseInt(value, 0));
                break;
            case "36":
                setVideoFloatWeight(parseInt(value, 1));
                break;
        }
    }

    /**
     * Only the mode ("31") and weight ("36") can be set for this position; other types are
     * ignored.
     */
    public final void applyVideoFloatOptimizeConfig(String configType, String value) {
        switch (configType) {
            case "31":
                setVideoFloatOptimizeMode(parseInt(value, 0));
                break;
            case "36":
                setVideoFloatOptimizeWeight(parseInt(value, 1));
                break;
        }
    }

    /**
     * For interstitial rules "31" sets interstitialEnabled, which isInterstitialEnabled counts as
     * true only for exactly 1, while "36" sets interstitialSwitch, which isInterstitialSwitch
     * counts as true for any non-zero value.
     */
    public final void applyInterstitialConfig(String configType, String value) {
        switch (configType) {
            case "20":
                setInterstitialCacheDuration(parseLong(value, 60 * 60 * 1000L));
                break;
            case "22":
                setInterstitialLoadLimit(parseLong(value, 1L));
                break;
            case "25":
                // A non-numeric probability falls back to 0, which is also the constructor
                // default.
                setInterstitialProbability(parseDouble(value, 0));
                break;
            case "26":
                setInterstitialMinPrice(parseDouble(value, 2000));
                break;
            case "27":
                setInterstitialFillRate(parseDouble(value, 0));
                break;
            case "31":
                setInterstitialEnabled(parseInt(value, 0));
                break;
            case "42":
                setInterstitialPriority(parseInt(value, 0));
                break;
            case "35":
                setInterstitialMode(parseInt(value, 0));
                break;
            case "36":
                setInterstitialSwitch(parseInt(value, 1));
                break;
            case "34":
                setInterstitialShowLimit(parseInt(value, 0));
                break;
            case "45":
                setInterstitialDelayMillis(parseLong(value, 500L));
                break;
        }
    }

    /**
     * Handles the optimize position with the same codes as applyInterstitialConfig for cache, load
     * limit, probability, minimum price and fill rate. It has no enabled, mode, show-limit or
     * delay types, and here "31" sets a priority and "36" a weight.
     */
    public final void applyInterstitialOptimizeConfig(String configType, String value) {
        switch (configType) {
            case "20":
                setInterstitialOptimizeCacheDuration(parseLong(value, 60 * 60 * 1000L));
                break;
            case "22":
                setInterstitialOptimizeLoadLimit(parseLong(value, 1L));
                break;
            case "25":
                setInterstitialOptimizeProbability(parseDouble(value, 0));
                break;
            case "26":
                setInterstitialOptimizeMinPrice(parseDouble(value, 2000));
                break;
            case "27":
                setInterstitialOptimizeFillRate(parseDouble(value, 0));
                break;
            case "31":
                setInterstitialOptimizePriority(parseInt(value, 0));
                break;
            case "36":
                setInterstitialOptimizeWeight(parseInt(value, 1));
                break;
        }
    }

    /**
     * Only type "31" is handled for this position.
     */
    public final void applyVideoBackConfig(String configType, String value) {
        switch (configType) {
            case "31":
                setVideoBackMode(parseInt(value, 0));
                break;
        }
    }

    /**
     * The float position uses "32" for its weight, unlike the "36" weight code of the exit,
     * video-float and optimize positions.
     */
    public final void applyFloatConfig(String configType, String value) {
        switch (configType) {
            case "31":
                setFloatMode(parseInt(value, 0));
                break;
            case "32":
                setFloatWeight(parseInt(value, 0));
                break;
        }
    }

    /**
     * Null, empty, non-numeric or out-of-range text returns defaultValue. For example,
     * parseInt("3000000000", 0) returns 0 because the value exceeds int range.
     */
    public final int parseInt(String value, int defaultValue) {
        // Integer.parseInt does not trim, so " 5" falls back to the default, while "+5" and "-5"
        // parse.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        int res = defaultValue;
        try {
            res = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * Same fallback rule as parseInt, but out of range means beyond long. For example, "1.5" is
     * non-integer text and returns defaultValue.
     */
    public final long parseLong(String value, long defaultValue) {
        // Long.parseLong takes no type suffix, so "10L" also falls back to the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        long res = defaultValue;
        try {
            res = Long.parseLong(value);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * Unlike the integer parsers, Double.parseDouble trims surrounding whitespace and accepts
     * exponents, "NaN" and "Infinity", so " 0.3 " gives 0.3 and "NaN" stores NaN rather than the
     * default.
     */
    public final double parseDouble(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        double res = defaultValue;
        try {
            res = Double.parseDouble(value);
        } catch (Exception ignored) {
        }
        return res;
    }


    public void setVideoBackMode(int videoBackMode) {
        this.videoBackMode = videoBackMode;
    }

    public void setVideoFloatMode(int videoFloatMode) {
        this.videoFloatMode = videoFloatMode;
    }

    public void setVideoFloatOptimizeMode(int videoFloatOptimizeMode) {
        this.videoFloatOptimizeMode = videoFloatOptimizeMode;
    }

    public void setInterstitialMode(int interstitialMode) {
        this.interstitialMode = interstitialMode;
    }

    public void setInterstitialOptimizePriority(int interstitialOptimizePriority) {
        this.interstitialOptimizePriority = interstitialOptimizePriority;
    }

    public void setInterstitialOptimizeWeight(int interstitialOptimizeWeight) {
        this.interstitialOptimizeWeight = interstitialOptimizeWeight;
    }

    /**
     * Any non-zero value counts as enabled, so 2 or -1 is true here; the default of 1 keeps this
     * true.
     */
    public boolean isBannerEnabled() {
        return bannerEnabled != 0;
    }

    /**
     * True only for exactly 1; a value of 2 is false here, unlike in isBannerEnabled.
     */
    public boolean isBannerAutoRefresh() {
        return bannerAutoRefresh == 1;
    }

    public void setSplashChannels(String[] splashChannels) {
        this.splashChannels = splashChannels;
    }

    /**
     * True only for exactly 1; the default 0 reads as false.
     */
    public boolean isBannerPreload() {
        return bannerPreload == 1;
    }

    public void setExitCountLimit(long exitCountLimit) {
        this.exitCountLimit = exitCountLimit;
    }

    /**
     * Set by exit rule type "1"; defaults to 10.
     */
    public long getExitCountLimit() {
        return exitCountLimit;
    }

    /**
     * Set by exit rule type "31"; defaults to 0.
     */
    public int getExitMode() {
        return exitMode;
    }

    public void setExitProbability(double exitProbability) {
        this.exitProbability = exitProbability;
    }

    public void setExitThreshold(double exitThreshold) {
        this.exitThreshold = exitThreshold;
    }

    public void setExitRatio(double exitRatio) {
        this.exitRatio = exitRatio;
    }

    public void setExitMode(int exitMode) {
        this.exitMode = exitMode;
    }

    public void setExitWeight(int exitWeight) {
        this.exitWeight = exitWeight;
    }

    public void setInterstitialEnabled(int interstitialEnabled) {
        this.interstitialEnabled = interstitialEnabled;
    }

    /**
     * True only for exactly 1, so the default 0 leaves this false until a rule sets 1.
     */
    public boolean isInterstitialEnabled() {
        return interstitialEnabled == 1;
    }

    /**
     * Any non-zero value is true, so the default 1 makes this true.
     */
    public boolean isInterstitialSwitch() {
        return interstitialSwitch != 0;
    }

    public void setInterstitialPriority(int interstitialPriority) {
        this.interstitialPriority = interstitialPriority;
    }

    public void setInterstitialSwitch(int interstitialSwitch) {
        this.interstitialSwitch = interstitialSwitch;
    }

    public void setInterstitialDelayMillis(long interstitialDelayMillis) {
        this.interstitialDelayMillis = interstitialDelayMillis;
    }

    public void setInterstitialCacheDuration(long interstitialCacheDuration) {
        this.interstitialCacheDuration = interstitialCacheDuration;
    }

    public void setInterstitialLoadLimit(long interstitialLoadLimit) {
        this.interstitialLoadLimit = interstitialLoadLimit;
    }

    public void setInterstitialProbability(double interstitialProbability) {
        this.interstitialProbability = interstitialProbability;
    }


    /**
     * Accepts null and any text; nothing here checks the value.
     */
    public void setSplashConfigValue(String splashConfigValue) {
        this.splashConfigValue = splashConfigValue;
    }

    /**
     * Set by float rule type "31"; defaults to 0.
     */
    public int getFloatMode() {
        return floatMode;
    }

    public void setFloatMode(int floatMode) {
        this.floatMode = floatMode;
    }

    /**
     * Set by float rule type "32"; defaults to 0.
     */
    public int getFloatWeight() {
        return floatWeight;
    }

    public void setFloatWeight(int floatWeight) {
        this.floatWeight = floatWeight;
    }


    /**
     * Set by video-back rule type "31"; defaults to 0.
     */
    public int getVideoBackMode() {
        return videoBackMode;
    }

    /**
     * Set by video-float rule type "31"; defaults to 0.
     */
    public int getVideoFloatMode() {
        return videoFloatMode;
    }

    /**
     * Set by video-float-optimize rule type "31"; defaults to 0.
     */
    public int getVideoFloatOptimizeMode() {
        return videoFloatOptimizeMode;
    }

    public void setBannerPriority(int bannerPriority) {
        this.bannerPriority = bannerPriority;
    }

    /**
     * Set by banner rule type "31"; defaults to 0.
     */
    public int getBannerPriority() {
        return bannerPriority;
    }

    public void setBannerEnabled(int bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }


    /**
     * The constructor seeds these with 0.2, 75 and 0.5, and applyExitConfig updates them from
     * types "25", "26" and "27".
     */
    public double exitProbability;
    public double exitThreshold;
    public double exitRatio;

    public void setInterstitialMinPrice(double interstitialMinPrice) {
        this.interstitialMinPrice = interstitialMinPrice;
    }

    public void setInterstitialFillRate(double interstitialFillRate) {
        this.interstitialFillRate = interstitialFillRate;

    }

    public void setInterstitialShowLimit(int interstitialShowLimit) {
        this.interstitialShowLimit = interstitialShowLimit;
    }

    public void setInterstitialOptimizeProbability(double interstitialOptimizeProbability) {
        this.interstitialOptimizeProbability = interstitialOptimizeProbability;
    }

    public void setInterstitialOptimizeCacheDuration(long interstitialOptimizeCacheDuration) {
        this.interstitialOptimizeCacheDuration = interstitialOptimizeCacheDuration;
    }

    public void setInterstitialOptimizeLoadLimit(long interstitialOptimizeLoadLimit) {
        this.interstitialOptimizeLoadLimit = interstitialOptimizeLoadLimit;
    }

    public void setInterstitialOptimizeMinPrice(double interstitialOptimizeMinPrice) {
        this.interstitialOptimizeMinPrice = interstitialOptimizeMinPrice;
    }

    public void setInterstitialOptimizeFillRate(double interstitialOptimizeFillRate) {
        this.interstitialOptimizeFillRate = interstitialOptimizeFillRate;
    }

    public void setVideoFloatCountLimit(long videoFloatCountLimit) {
        this.videoFloatCountLimit = videoFloatCountLimit;
    }

    public void setVideoFloatDisplayInterval(long videoFloatDisplayInterval) {
        this.videoFloatDisplayInterval = videoFloatDisplayInterval;
    }


    public void setVideoFloatCooldown(long videoFloatCooldown) {
        this.videoFloatCooldown = videoFloatCooldown;
    }


    public void setVideoFloatOptimizeWeight(int videoFloatOptimizeWeight) {
        this.videoFloatOptimizeWeight = videoFloatOptimizeWeight;
    }

    public void setVideoFloatMaxCount(long videoFloatMaxCount) {
        this.videoFloatMaxCount = videoFloatMaxCount;
    }

    public void setVideoFloatFillCount(int videoFloatFillCount) {
        this.videoFloatFillCount = videoFloatFillCount;
    }

    public void setVideoFloatCacheDuration(long videoFloatCacheDuration) {
        this.videoFloatCacheDuration = videoFloatCacheDuration;
    }

    /**
     * Set by video-float rule type "22"; defaults to 10.
     */
    public long getVideoFloatMaxCount() {
        return videoFloatMaxCount;
    }

    public void setBannerProbability(double bannerProbability) {
        this.bannerProbability = bannerProbability;
    }

    public void setBannerThreshold(double bannerThreshold) {
        this.bannerThreshold = bannerThreshold;
    }

    public void setBannerRatio(double bannerRatio) {
        this.bannerRatio = bannerRatio;
    }

    public void setBannerRetryCount(long bannerRetryCount) {
        this.bannerRetryCount = bannerRetryCount;
    }

    public void setBannerShowLimit(long bannerShowLimit) {
        this.bannerShowLimit = bannerShowLimit;
    }

    public void setBannerRefreshInterval(long bannerRefreshInterval) {
        this.bannerRefreshInterval = bannerRefreshInterval;
    }

    public void setBannerExposureRate(double bannerExposureRate) {
        this.bannerExposureRate = bannerExposureRate;
    }

    public void setVideoFloatProbability(double videoFloatProbability) {
        this.videoFloatProbability = videoFloatProbability;
    }

    public void setVideoFloatThreshold(double videoFloatThreshold) {
        this.videoFloatThreshold = videoFloatThreshold;
    }

    public void setVideoFloatRatio(double videoFloatRatio) {
        this.videoFloatRatio = videoFloatRatio;
    }


    public void setVideoFloatWeight(int videoFloatWeight) {
        this.videoFloatWeight = videoFloatWeight;
    }


    public void setSplashCacheDuration(long splashCacheDuration) {
        this.splashCacheDuration = splashCacheDuration;
    }

    /**
     * Set by splash rule type "5"; defaults to 3600, with no factor of 1000.
     */
    public long getSplashCacheDuration() {
        return splashCacheDuration;
    }

    /**
     * Set by banner rule type "21"; defaults to 5 * 60 * 1000L = 300,000.
     */
    public long getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    /**
     * Set by splash rule type "1"; defaults to 10.
     */
    public long getSplashIntervalLimit() {
        return splashIntervalLimit;
    }

    /**
     * Set by banner rule type "1"; defaults to 20.
     */
    public long getBannerRequestInterval() {
        return bannerRequestInterval;
    }

    /**
     * Set by banner rule type "40"; defaults to 3.
     */
    public int getBannerMaxCount() {
        return bannerMaxCount;
    }


    public void setSplashIntervalLimit(long splashIntervalLimit) {
        this.splashIntervalLimit = splashIntervalLimit;
    }

    /**
     * Set by splash rule type "29"; defaults to 600.
     */
    public long getSplashLoadTimeout() {
        return splashLoadTimeout;
    }

    public void setSplashLoadTimeout(long splashLoadTimeout) {
        this.splashLoadTimeout = splashLoadTimeout;
    }

    /**
     * Set by splash rule type "6"; defaults to 1.
     */
    public long getSplashFrequency() {
        return splashFrequency;
    }

    public void setSplashFrequency(long splashFrequency) {
        this.splashFrequency = splashFrequency;
    }

    public void setSplashMinPrice(double splashMinPrice) {
        this.splashMinPrice = splashMinPrice;
    }

    public void setSplashFillRate(double splashFillRate) {
        this.splashFillRate = splashFillRate;
    }

    /**
     * Returns the stored array itself, so changes made through it change this manager's state; it
     * is null if a type "18" rule carried no channels.
     */
    public String[] getSplashChannels() {
        return splashChannels;
    }

    /**
     * Set by splash rule type "31"; defaults to 0.
     */
    public int getSplashSwitch() {
        return splashSwitch;
    }

    public void setBannerLoadTimeout(long bannerLoadTimeout) {
        this.bannerLoadTimeout = bannerLoadTimeout;
    }

    public void setSplashShowType(int splashShowType) {
        this.splashShowType = splashShowType;
    }

    public void setSplashAdDelay(long splashAdDelay) {
        this.splashAdDelay = splashAdDelay;
    }

    public void setSplashShowInterval(long splashShowInterval) {
        this.splashShowInterval = splashShowInterval;
    }

    public void setSplashPosition(int splashPosition) {
        this.splashPosition = splashPosition;
    }

}
