/*
 * Runs the app's startup work in stages and keeps the shared flags that stop each stage from
 * repeating. splashInit only queues the analytics and logging setup on a thread pool.
 * afterPrivacyInit prepares local storage, preferences, OAID lookup and sounds. afterAdRequest
 * runs once to fetch remote settings into AppPreferences and announce them with EventBus events,
 * and afterAdRequestLongConsumingTime runs once for the heavier player and quick-login setup.
 * Device binding retries with growing delays, or waits for a connectivity broadcast while offline;
 * reportInfo delays its reports through getOaid until an OAID is known.
 */
package com.lorvevia.ergedd.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.igexin.sdk.PushManager;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.abtest.ABConfigManager;
import com.lorvevia.ergedd.ads.AdConfigManager;
import com.lorvevia.ergedd.ads.AdInterestManager;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ConfigAPI;
import com.lorvevia.ergedd.api.DeviceAPI;
import com.lorvevia.ergedd.api.LocationAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitTestAdapter;
import com.lorvevia.ergedd.api.SearchAPI;
import com.lorvevia.ergedd.api.SettingApi;
import com.lorvevia.ergedd.api.SwooleAPI;
import com.lorvevia.ergedd.base.OaidCompleteListener;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AppConfig;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.CoinDataEvent;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.ICUCheckModel;
import com.lorvevia.ergedd.data.InterestInfo;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.LocationData;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioRecommendModel;
import com.lorvevia.ergedd.data.chat.AppSettingConfigModel;
import com.lorvevia.ergedd.data.chat.SettingModel;
import com.lorvevia.ergedd.event.AgeLevelChangedEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.event.PublicityConfigEvent;
import com.lorvevia.ergedd.helper.QuickLoginHelper;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.ui.phone.player.teatimer.TeaTimerManager;
import com.lorvevia.ergedd.util.xlog.LogLevel;
import com.lorvevia.ergedd.util.xlog.XLogHelper;
import com.lorvevia.ergedd.view.login.auto.LoginAutoApi;
import com.lorvevia.ergedd.view.videoreport.VideoReportManager;
import com.lorvevia.track.TrackSdk;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 第三方SDK初始化管理类
 */

public class SdkInitManagerUtil {
    private static final String APPLICATION_KEY = "application";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object
     * to another thread.
     */
    private static volatile SdkInitManagerUtil instance;
    /**
     * Set only after a non-null ICU check response, so a failed or empty request lets a later
     * loadICUCheck call try again.
     */
    private boolean hasSetICUCheck;
    private final String TAG = "PUSHs";
    /**
     * True while an ICU check request is in flight; both callbacks clear it so a duplicate call
     * cannot start a second request meanwhile.
     */
    private boolean requestICUCheckIng;
    /**
     * Within this class it is only ever cleared, by reportStatus(Context).
     */
    public static boolean attributionNew;
    //是否正在绑定设备
    public boolean isBindDeviceRunning = false;

    /**
     * Latch for afterAdRequest: set on the first call, which makes every later call return at
     * once.
     */
    private boolean isAfterAdRequestInit = false;//是否已经执行过延迟加载的sdk初始化
    /**
     * Despite its name, this is a latch that afterAdRequestLongConsumingTime sets to true on its
     * first run so the heavy setup happens only once.
     */
    public boolean needAfterAdRequestLongConsumingTime = false;//是否已经执行过延迟加载的sdk初始化
    public boolean needCleanSDDownloadFileAndMediaCache = true;//是否需要清理SD卡上下载文件和媒体缓存文件，false为不需要，true为需要

    /**
     * Lazily builds the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static SdkInitManagerUtil getInstance() {
        if (instance == null) {
            synchronized (SdkInitManagerUtil.class) {
                if (instance == null) {
                    instance = new SdkInitManagerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes the open-platform SDK with the application context; any exception is swallowed
     * so startup carries on without it.
     */
    public static void douYinOpenInit() {
        try {
            DouYinOpenApiFactory.init(new DouYinOpenSDKConfig.Builder().context(AppContext.getApplication()).clientKey("YOUR_DOUYIN_CLIENT_KEY").build());
        } catch (Exception e) {
        }
    }

    /**
     * Connectivity receiver kept so bindDevice can register it once while offline and unregister
     * it after a successful bind.
     */
    public BroadcastReceiver networkChangeReceiver;

    /**
     * Binds this device to the server after a delay of time milliseconds and retries on failure
     * with a doubling delay. Starting from 0, the failure path retries after 60000, then 120000,
     * then 240000 ms; a failure at 240000 exceeds the 120000 cap and stops, so at most four
     * attempts are made. While offline it only registers a receiver that calls back with delay 0
     * once the network returns.
     */
    private void bindDevice(final Context context, long time) {
        boolean netWorkOk = Utility.isNetWorkOk(context);
        if (netWorkOk) {
            // The busy check sits inside the delayed task, so a task that fires while another bind
            // is running simply does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Device current = Device.getDefault();
                // Cleared again in both callbacks, so the next scheduled retry is allowed to
                // proceed.
                if (!isBindDeviceRunning) {
                    isBindDeviceRunning = true;
                    RetrofitAdapter.getThreadInstance().create(DeviceAPI.class).bindDevice(current.getBrand(), current.getCpu_arch(), current.getApi_key(),
                            current.getDevice_key(), current.getModel(), current.getOsc(), current.getOsv(), current.getVersion()).enqueue(new BaseApiListener<Device>() {
                        @Override
                        public void onApiSuccess(Device data) {
                            isBindDeviceRunning = false;
                            if (data != null) {
                                Device.setCurrent(data);
                            }
                            // Once bound, the connectivity receiver is no longer needed; the try
                            // absorbs the exception thrown if it was never registered with this
                            // context.
                            if (networkChangeReceiver != null) {
                                try {
                                    context.unregisterReceiver(networkChangeReceiver);
                                } catch (Exception e) {
                                }

                            }
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage error) {
                            isBindDeviceRunning = false;
                            // Cap on the backoff: a failure whose own delay was above two minutes
                            // ends the retry chain.
                            if (time > 1000 * 120) {
                                return;
                            }
                            if (time == 0) {
                                bindDevice(context, 1000 * 60);
                            } else {
                                bindDevice(context, time * 2);
                            }
                        }
                    });
                }
            }, time);
        } else {
            // Registers at most one receiver, so repeated offline calls do not stack duplicate
            // listeners.
            if (networkChangeReceiver == null) {
                networkChangeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        boolean isNetWorkOk = Utility.isNetWorkOk(receiverContext);
                        if (isNetWorkOk && isNeedUpdateDevice(receiverContext)) {
                            bindDevice(receiverContext, 0);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // The receiver rebinds only when the network is up and isNeedUpdateDevice still
                // reports the binding as stale.
                context.registerReceiver(networkChangeReceiver, filter);
            }
        }
    }

    private boolean isNetOpenPush() {
        return true;
    }

    /**
     * 第三方SDK初始化
     */
    public void splashInit(Application application) {
        // Returns as soon as the task is queued; the analytics and log setup finishes later on a
        // pool thread.
        arrangeInitSDKTasks(application);
    }

    /**
     * One-shot cleanup: the flag is cleared before any work, so even if a step throws, the scan
     * and cache clearing are never attempted again in this process.
     */
    public void checkSDDownloadFileAndMediaCache() {
        if (!needCleanSDDownloadFileAndMediaCache) {
            return;
        }
        needCleanSDDownloadFileAndMediaCache = false;

        String MLog = "M_SDK_INIT";

        Log.i(MLog, "checkSDDownloadFile START");
        StorageUtils.checkSDDownloadFile();
        Log.i(MLog, "clearMediaCache START");
        StorageUtils.clearMediaCache();
    }

    /**
     * Rebinds at once, with zero delay, but only when isNeedUpdateDevice says the stored binding
     * time is missing or from another day.
     */
    public void delayToRepost(Context context) {
        if (isNeedUpdateDevice(context)) {
            bindDevice(context, 0);
        }

    }

    /**
     * Registers the OAID listener first and only then queues the ID lookup on the thread pool, so
     * a fast result cannot arrive before anyone is listening.
     */
    public void initOaid(Context context) {
        try {
            // Stores the OAID only when the provider reports support and returns a non-empty
            // value; otherwise DeviceUtils keeps what it had.
            DemoHelper.getInstance().addListener(new DemoHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(boolean supported, IdSupplier idSupplier) {
                    if (supported && idSupplier != null) {
                        String oaid = idSupplier.getOAID();
                        Log.i("oaid_helper", "OAID:" + oaid);
                        if (!TextUtils.isEmpty(oaid)) {
                            DeviceUtils.setOaid(oaid);
                        }
                    }
                }
            });

            ThreadPoolUtil.getInstance().submit(() -> DemoHelper.getInstance().getDeviceIds(context));
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing for a null application. The order matters: the local database and API version
     * are set up before later steps that may use them, and initOaid starts the OAID lookup early
     * so reportInfo can often find it already stored.
     */
    public void afterPrivacyInit(Application application) {
        if (application == null) {
            return;
        }
        Initialization.report(application);

        Initialization.attribute(application);

        LocalDatabaseHelper.init(application);

        ApiVersionUtil.INSTANCE.initVersion(application);

        // Home timing and the auto-login listener are tied to App.appCreated, so both are skipped
        // when that flag is false.
        if (App.appCreated) {
            SplashStepTime.startShowHomeTime();
        }

        AppUrls.timeX = System.currentTimeMillis();
        // The current time is written to AppUrls.timeX just before the OAID lookup starts.
        initOaid(application);

        XiaomiSystemSplashUtil.updatePrivacyStatus(application, true);

        //初始化广告配置数据
        AdConfigManager.getInstance().loadCachedAdConfigs(application);

        // Must run before anything reads AppUrls.userType, which it sets to 2 on a first launch
        // and 3 otherwise.
        initNewUser(application);

        SoundTool.getInstance().initResource();

        //添加启动音效
        if (AppPreferences.getInstance(application).isEnableSplashSound()) {
            SoundStartManager soundStartManager = new SoundStartManager();
            soundStartManager.initStartSound(application);
        }

        // Hawk storage is built without encryption and logs through Log.d; a build failure is
        // swallowed so the rest of the setup still runs.
        try {
            Hawk.init(application)
                    .setEncryption(new NoEncryption())
                    .setLogInterceptor(message -> Log.d("Hawk", message))
                    .build();
        } catch (Exception ignore) {
        }

        // 设置 Glide 在 View 上使用的 tag id
        ViewTarget.setTagId(R.id.glide_tag);

        // Auto-login is wired only when App.appCreated is true.
        if (App.appCreated) {
            initLoginAutoListener();
        }

        // Reports the device form factor as "pad" or "phone" according to DeviceUtils.isTablet.
        TrackSdk.onEvent("app", "device.type", DeviceUtils.isTablet(application) ? "pad" : "phone");
    }

    /**
     * Registers the auto-login callbacks; on success with a non-null user it stores that user,
     * keeps its sid as the token and posts LoginSuccessEvent so screens can refresh.
     */
    private void initLoginAutoListener() {
        new LoginAutoApi.Build()
                .setSuccess((code, data) -> {
                    if (data == null) {
                        return;
                    }
                    User.setCurrent(data);
                    User.setTokens(data.getSid());
                    EventBus.getDefault().post(new LoginSuccessEvent());
                })
                .setFailed((code, msg) -> {

                })
                .builder();
    }

    /**
     * Sends a deeplink report for item with the device identifiers. A missing user agent becomes
     * "N/A" and missing MAC, Android ID, IMEI or OAID become empty strings, so the request always
     * carries every field.
     */
    private void reportStatus(Context context, String item) {
        String ua = DeviceUtils.getUserAgent(context);
        if (TextUtils.isEmpty(ua)) {
            ua = "N/A";
        }
        String model = DeviceUtils.getModel();
        String mac = MacUtils.getMacFromHardware(context);
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        String androidId = DeviceUtils.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }

        String imei = DeviceUtils.getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }

        String oaid = DeviceUtils.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }

        String data = "ua=" + ua
                + "&" + "model=" + model
                + "&" + "mac=" + mac
                + "&" + "os=" + 0
                + "&" + "imei=" + imei
                + "&" + "oaid=" + oaid
                + "&" + "android_id=" + androidId;
        String finalUa = ua;
        String finalMac = mac;
        String finalImei = imei;
        String finalOaid = oaid;
        String finalAndroidId = androidId;
        // The os field is always sent as "0", and the request goes through the test Retrofit
        // adapter on its thread instance.
        RetrofitTestAdapter.getThreadInstance().create(SwooleAPI.class).deeplinkReport(finalUa, model, finalMac, "0", finalImei, finalOaid, finalAndroidId, item).enqueue(new BaseApiListener<String>() {
            @Override
            public void onApiSuccess(String data) {
                if (TextUtils.isEmpty(data)) {

                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                String msg = error.getMessage();

            }
        });

    }

    /**
     * Gathers the same identifiers as the two-argument overload but sends no request; its lasting
     * effect is clearing attributionNew.
     */
    private void reportStatus(Context context) {
        String ua = DeviceUtils.getUserAgent(context);
        if (TextUtils.isEmpty(ua)) {
            ua = "N/A";
        }
        String model = DeviceUtils.getModel();
        String mac = MacUtils.getMacFromHardware(context);
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        String androidId = DeviceUtils.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }

        String imei = DeviceUtils.getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }

        String oaid = DeviceUtils.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }

        String data = "ua=" + ua
                + "&" + "model=" + model
                + "&" + "mac=" + mac
                + "&" + "os=" + 0
                + "&" + "imei=" + imei
                + "&" + "oaid=" + oaid
                + "&" + "android_id=" + androidId;

        attributionNew = false;
    }

    /**
     * Fetches remote settings only on the first call. App config, app settings, publicity state
     * and the ICU check are requested on every first call, while shields, AB config, pay records,
     * device binding, ad configs, coin setup, tea timer, storage check and video report preload
     * need App.appCreated.
     */
    public void afterAdRequest(Application application) {
        if (isAfterAdRequestInit) {
            return;
        }
        // Latched before any request starts, so a second call made while the first is still
        // working also returns.
        isAfterAdRequestInit = true;

        loadConfigs(application);
        initAppConfig();
        getPublicityPlayed();
        loadICUCheck();

        if (App.appCreated) {
            try {
                ShieldManager.sharedInstance().refreshShields(application.getApplicationContext());
            } catch (Exception e) {
            }
            requestAB();

            PayRecordManager.getInstance().fetchRecords(null);
            delayToRepost(application);
            AdConfigManager.getInstance().fetchAdConfigs(application);
            initCoin(application);

            try {
                TeaTimerManager.getInstance().refresh();
            } catch (Exception e) {
            }

            storageUsageCheck(application);

            VideoReportManager.INSTANCE.preload();
        }

        // Recommended audio, user info and location are requested whatever App.appCreated is.
        requestRecommondAudio();
        requestUserInfo(application);
        requestLocationInfo();
    }

    /**
     * Runs the heavier setup once: the guard flag is set before the player library loads and quick
     * login initializes.
     */
    public void afterAdRequestLongConsumingTime() {
        if (needAfterAdRequestLongConsumingTime == true) {
            return;
        }
        needAfterAdRequestLongConsumingTime = true;

        initIjkPlayer();
        QuickLoginHelper.INSTANCE.init();
    }

    /**
     * Saves server settings such as free preview time, VIP dialog price, question gate, publicity
     * options and age group into AppPreferences, then applies the personal icon and splash rules.
     */
    private void initAppConfig() {
        RetrofitAdapter.getInstance().create(SettingApi.class).getAppSettingConfig("").enqueue(new BaseApiListener<List<SettingModel>>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // AgeLevelChangedEvent is posted on failure too, so listeners always receive one
                // signal whatever the request outcome.
                EventBus.getDefault().post(new AgeLevelChangedEvent());
            }

            @Override
            public void onApiSuccess(List<SettingModel> data) {
                if (data != null) {
                    AppSettingConfigModel resp = new AppSettingConfigModel(data);
                    String vip_free_preview = resp.getValue(resp.getFree_play_time());
                    String resultDialogPrice = resp.getValue(resp.getVip_dialog_price_text());
                    String pass_question_only_vip = resp.getValue(resp.getNeed_answer_question());
                    String age_group = resp.getValue(resp.getAge_group());
                    AppPreferences.getInstance(AppContext.getApplication()).setVipFreeTime(vip_free_preview);
                    AppPreferences.getInstance(AppContext.getApplication()).setVipDialogPrice(resultDialogPrice);
                    AppPreferences.getInstance(AppContext.getApplication()).setNeedAnswerQuestion(pass_question_only_vip);
                    //体验宣传公告参数
                    AppPreferences.getInstance(AppContext.getApplication()).setPublicityHasCloseBtn(resp.getValue(resp.getPublicity_has_close_btn()));
                    AppPreferences.getInstance(AppContext.getApplication()).setPublicityPlayMinutes(resp.getValue(resp.getPublicity_play_minutes()));
                    AppPreferences.getInstance(AppContext.getApplication()).setPublicityVideoUrl(resp.getValue(resp.getPublicity_video_url()));
                    AppPreferences.getInstance(AppContext.getApplication()).setAppSettingAgeGroup(age_group);

                    handlePersonalSetting(resp);

                }
                // Posted after the preferences are written, so listeners that read AppPreferences
                // see the new age group.
                EventBus.getDefault().post(new AgeLevelChangedEvent());
            }
        });
    }

    /**
     * Drops personal launch choices the server no longer offers. A stored icon resets to
     * "icon_ergedd" when it is no longer in the icon list or the user is not a VIP, and a stored
     * splash is cleared when its id is absent from the splash JSON.
     */
    private void handlePersonalSetting(AppSettingConfigModel resp) {
        String launch_icon_strings = resp.getValue(resp.getLaunch_icon_strings());
        String launch_splash_json = resp.getValue(resp.getLaunch_splash_json());
        //个性化启动页设置
        //1.个性化启动页设置 强制替换原启动图标和启动页为默认图标
        String personalIcon = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartIcon();
        // Matching is a substring test on the raw server string: with "icon_a,icon_b" a stored
        // "icon_a" survives for a VIP, while a non-VIP or logged-out user is always reset.
        if (!TextUtils.isEmpty(personalIcon) && (
                !launch_icon_strings.contains(personalIcon) || (User.getCurrent() == null || !User.getCurrent().isVip())
        )) {
            AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartIcon("icon_ergedd");
        }
        String personalSplashId = AppPreferences.getInstance(AppContext.getApplication()).getPersonalStartSplashId();
        // Clearing the splash and restoring the default id together keeps the stored splash and id
        // consistent with each other.
        if (!TextUtils.isEmpty(personalSplashId) && !launch_splash_json.contains(personalSplashId)) {
            AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartSplash("");
            AppPreferences.getInstance(AppContext.getApplication()).setPersonalStartSplashId("儿歌点点");
        }
    }

    /**
     * Decides whether to send deeplink and new-user reports. A stored first time of -1 marks a new
     * user, and the current time is saved at once so only this launch counts as new.
     */
    public void reportInfo(Context context) {
        boolean isNewUser = false;
        long oldfirstTime = AppPreferences.getInstance(AppContext.getApplication()).getDiyouFirstTime();
        if (oldfirstTime == -1) {
            isNewUser = true;
        }

        if (isNewUser) {
            long firstTime = System.currentTimeMillis();
            AppPreferences.getInstance(AppContext.getApplication()).setDiyouFirstTime(firstTime);
        }

        String deeplink_url = AppUrls.deeplinkUrl;
        // Report setup runs only when there is a deeplink URL, the user is new, or App.appCreated
        // is true.
        if (!TextUtils.isEmpty(deeplink_url) || isNewUser || App.appCreated) {
            MacUtils.initReportAddress(context);
            DeviceUtils.initUaReport(context);
            DeeplinkManager.getInstance().setInitOaidTime();

            boolean finalIsNewUser = isNewUser;
            // The reports wait for getOaid, so they carry an OAID; if none ever arrives, the
            // callback may never run.
            getOaid(new OaidCompleteListener() {
                @Override
                public void complete() {
                    DeeplinkManager.getInstance().setT2();
                    // A deeplink is reported only when it differs from AppUrls.lastDeeplinkUrl, so
                    // the same link is not reported twice.
                    if (!TextUtils.isEmpty(AppUrls.deeplinkUrl) && !AppUrls.lastDeeplinkUrl.equals(AppUrls.deeplinkUrl)) {
                        reportStatus(context, AppUrls.deeplinkUrl);
                    }
                    if (finalIsNewUser) {
                        reportStatus(context);
                    }
                }
            });
        }
    }

    /**
     * Calls back once an OAID exists. When one is already stored, the callback runs immediately on
     * the caller's thread.
     */
    public void getOaid(OaidCompleteListener listener) {
        // The callback runs at once when the OAID is known; while it is still empty, only when the
        // helper has not loaded yet and a non-empty OAID later arrives.
        if (!TextUtils.isEmpty(DeviceUtils.getOaid())) {
            if (listener != null) {
                listener.complete();
            }
        } else {
            // When the helper has already loaded and still gave no OAID, no listener is added and
            // the callback is dropped.
            if (!DemoHelper.getInstance().isLoaded) {
                try {
                    DemoHelper.getInstance().addListener(new DemoHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(boolean supported, IdSupplier idSupplier) {
                            if (supported && idSupplier != null) {
                                String oaid = idSupplier.getOAID();
                                if (!TextUtils.isEmpty(oaid)) {
                                    DeviceUtils.setOaid(oaid);
                                    if (listener != null) {
                                        listener.complete();
                                    }

                                }
                            }
                        }
                    });
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Classifies the launch by the stored first-use time: -1 means first launch, which records the
     * current time and picks the download location.
     */
    private void initNewUser(Context context) {
        long firstTime = AppPreferences.getInstance(AppContext.getApplication()).getUseFirstTime();

        if (firstTime == -1) {
            AppUrls.userType = 2;
            AppPreferences.getInstance(AppContext.getApplication()).setUseFirstTime(System.currentTimeMillis());
            if (StorageUtils.hasSdcard()) {
                long sdFree = StorageUtils.getSDAvailableSize(context, "video-cache", true);
                long deviceFree = StorageUtils.getSDAvailableSize(context, "video-cache", false);
                boolean isOnSDCard;
                // 524288000 bytes is 500 × 1024 × 1024. Downloads go to the SD card only when
                // internal space is under that and the card has more, e.g. 300 MB internal and 2
                // GB on the card selects the card.
                if (deviceFree < 524288000L && sdFree > 524288000L) {
                    isOnSDCard = true;
                } else {
                    isOnSDCard = false;
                }
                AppPreferences.getInstance(AppContext.getApplication()).setDownloadToSdcard(isOnSDCard);
            } else {
                AppPreferences.getInstance(AppContext.getApplication()).setDownloadToSdcard(false);
            }
        } else {
            AppUrls.userType = 3;
        }
    }

    /**
     * Device info is initialized only when no device id is stored yet; once one is saved, later
     * launches skip it.
     */
    private void initCoin(Context context) {
        String deviceDid = AppPreferences.getInstance(AppContext.getApplication().getApplicationContext()).getDeviceDid();
        if (TextUtils.isEmpty(deviceDid)) {
            LoginUtil.initDeviceInfo(context.getApplicationContext(), new LoginUtil.DeviceResult() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed() {

                }
            }); // 初始化设备信息
        }
    }

    /**
     * Follows the user's push preference: when it is off, push is turned off, with any exception
     * swallowed; when it is on, the SDK is initialized before push is turned on, both with the
     * application context.
     */
    public void initPush(Context context) {

        if (!AppPreferences.getInstance(context).isEnablePush()) {
            try {
                PushManager.getInstance().turnOffPush(context);
            } catch (Exception e) {

            }
        } else {
            PushManager.getInstance().initialize(context.getApplicationContext());
            PushManager.getInstance().turnOnPush(context.getApplicationContext());
        }

    }

    /**
     * Reads the first AppConfig of the server response into AppPreferences, posts CoinDataEvent,
     * then sets up push.
     */
    public void loadConfigs(Context context) {
        RetrofitAdapter.getThreadInstance().create(ConfigAPI.class).appConfig().enqueue(new BaseApiListener<AppConfig[]>() {
            @Override
            public void onApiSuccess(AppConfig[] result) {
                // A null or empty response returns here, before initPush; failures, exceptions and
                // non-empty responses all reach initPush.
                if (result == null || result.length == 0) {
                    return;
                }

                try {
                    // Only the first array entry is read; any further entries are ignored.
                    AppConfig resp = result[0];

                    boolean padFreeBool = false;
                    String padFree = resp.getAndroid_pad_free_ctl();
                    // Server flags count as enabled only for the exact string "1"; any other
                    // value, including null, saves false.
                    if ("1".equals(padFree)) {
                        padFreeBool = true;
                    }
                    AppPreferences.getInstance(AppContext.getApplication()).setPadVipFree(padFreeBool);

                    //上次浏览的tab 设置是否开启
                    boolean record_latest_tab_ctl = false;
                    String latest_tab_ctl = resp.getRecord_latest_tab_ctl();
                    if ("1".equals(latest_tab_ctl)) {
                        record_latest_tab_ctl = true;
                    }
                    AppPreferences.getInstance(AppContext.getApplication()).setOpenLastTab(record_latest_tab_ctl);

                    float durationPanel = StringUtils.str2float(resp.getBack_app_show_home_duration());
                    AppPreferences.getInstance(AppContext.getApplication()).setBackAppShowHomeDuration(durationPanel);

                    float durationRefreshAudio = StringUtils.str2float(resp.getPlay_reactivity_duration());
                    AppPreferences.getInstance(AppContext.getApplication()).setBackAppResetPresetDuration(durationRefreshAudio);

                    AppPreferences.getInstance(AppContext.getApplication()).setCoinConfig(resp.getEntrance_point_ctl(), resp.getEntrance_point_icon(), resp.getEntrance_point_scheme());
                    EventBus.getDefault().post(new CoinDataEvent());

                    // Push setup follows the config request, so it runs after the server flags
                    // have been saved.
                    SdkInitManagerUtil.getInstance().initPush(context.getApplicationContext());
                    //兴趣采集
                    InterestInfo info = new InterestInfo();
                    info.setReport_bidding_request(resp.getReport_bidding_request());
                    info.setReport_ad_request(resp.getReport_ad_request());
                    info.setVideo_test_track(resp.getVideo_frame_log_ctl());
                    AdInterestManager.getInstance().updateInterest(info);
                } catch (Exception e) {
                    // An exception while applying the config still sets up push, so a malformed
                    // response does not leave push untouched.
                    SdkInitManagerUtil.getInstance().initPush(context.getApplicationContext());
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                SdkInitManagerUtil.getInstance().initPush(context.getApplicationContext());

            }
        });
    }

    private void storageUsageCheck(Context context) {
        // The free space checked is for the Movies directory.
        long size = StorageUtils.getSDAvailableSize(context, Environment.DIRECTORY_MOVIES);
        // 如果不超过150M
        if (size <= (150 * 1024 * 1024)) {
            // The threshold is 150 × 1024 × 1024 = 157286400 bytes; free space at or below it
            // shows a long toast asking the user to clear the SD card or memory.
            ToastUtils.showLong("快没存储空间了，请清理 SD 卡或者内存。");
        }
    }

    private void initXlog(Application application) {
        // Any setup failure is swallowed here, so the rest of the pool task goes on without file
        // logging.
        try {
            XLogHelper.create(application)
                    .setTag("xlog")
                    .setDebug(false)
                    .setConsoleLogOpen(false)
                    //log写入等级：all,debug,info,error... 详见具体定义
                    .setLogLevel(LogLevel.LEVEL_ALL)
                    //shared mmap缓冲区文件的路径
                    .setCachePath(XLogHelper.getCachePath(application))
                    //log文件保存的路径
                    .setLogPath(XLogHelper.getLogPath(application))
                    //log 文件名前缀
                    .setNamePreFix("ergedd")
                    //公钥
                    .setPubKey("be7c212df2049985a479e27681766cffd96472b8a1bb6a775166438a2fe7931d3c40b889cfc6eb3ebd88ab242fefc4723978dd7b3d7e25183061c78649bb9626")
                    //单个文件大小
                    .setMaxFileSize(1)
                    //按天写入文件
                    .setOneFileEveryday(false)
                    //文件有效期限，超过的则直接删除
                    .setMaxAliveTime(3)
                    .init();
        } catch (Exception e) {

        }
    }

    private void initIjkPlayer() {
        // The native player library is skipped on devices matched by isMeizuDevice and when
        // IjkHelper reports it already loaded, so it loads at most once.
        if (AdaptivePlayerStrategy.isMeizuDevice() || IjkHelper.isSoLoaded) {
            return;
        }
        IjkHelper.loadIjkSoLibrary();
    }

    public void requestAB() {
        //请求AB实验配置
        ABConfigManager.INSTANCE.requestABConfig();
    }

    /**
     * 在线程池中初始化友盟统计及XLog
     *
     * @param application
     */
    private void arrangeInitSDKTasks(Application application) {
        //Splash需要的线程中的初始化动作
        ThreadPoolUtil.getInstance().submit(() -> {
            // Runs on a pool thread. ICCID collection is disabled and the policy grant is
            // submitted before init, page tracking is made manual, the profile signs in with the
            // device id, and is_vip is recorded as 1 or 0.
            try {
                UMConfigure.enableIccidCollection(false);
                UMConfigure.submitPolicyGrantResult(application.getApplicationContext(), true);
                UMConfigure.init(application.getApplicationContext(), ChannelUtil.getUmengAppKey(), ChannelUtil.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setProcessEvent(true);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
                MobclickAgent.onProfileSignIn(DeviceUtils.getDeviceId(application));
                MobclickAgent.userProfile("is_vip", ADUtil.isVip() ? 1 : 0);
                // XLog日志系统初始化
                initXlog(application);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Saves whether the watch-video publicity has played ("1" means played), along with the
     * active-days discount text and icon, then posts PublicityConfigEvent for listeners.
     */
    public void getPublicityPlayed() {
        RetrofitAdapter.getInstance().create(SettingApi.class).getDataConfig("watch_video_x_minutes").enqueue(new BaseApiListener<List<SettingModel>>() {
            @Override
            public void onApiSuccess(List<SettingModel> data) {
                AppSettingConfigModel resp = new AppSettingConfigModel(data);
                boolean isPlayedWatchVideo = ("1".equals(resp.getValue("watch_video_x_minutes"))) ? true : false;
                AppPreferences.getInstance(AppContext.getApplication()).setPublicityPlayState(isPlayedWatchVideo);
                AppPreferences.getInstance(AppContext.getApplication()).setActiveDaysDiscount(resp.getValue(resp.getActive_days_discount()));
                AppPreferences.getInstance(AppContext.getApplication()).setActiveDaysDiscountIcon(resp.getValue(resp.getActive_days_discount_icon()));
                EventBus.getDefault().post(new PublicityConfigEvent());
            }

            @Override
            public void onApiFailure(ApiErrorMessage exception) {
            }
        });
    }

    private void requestUserInfo(Context context) {
        LoginUtil.requestUserInfo(context, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {

            }

            @Override
            public void onFailed(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Builds a default playlist from the recommendations, skipping null entries, starts the
     * playback service on a random track, then posts AudioListUpdateEvent with the same list and
     * position.
     */
    private void saveAudioDefaultData(AudioRecommendModel[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        List<AudioRecommendModel> responses = Arrays.asList(data);
        if (responses == null || responses.size() == 0) {
            return;
        }
        List<AudioModel> audioList = new ArrayList<>();
        for (AudioRecommendModel resp : responses) {
            if (resp != null) {
                audioList.add(resp.getAudio());
            }
        }
        // The start index is uniform over the collected tracks, e.g. five tracks give a position
        // from 0 to 4.
        int position = new Random().nextInt(audioList.size());
        AudioListUpdateEvent event = new AudioListUpdateEvent(audioList, position, "", 0);
        AudioPlayerService.startPlaylist(audioList, position, "", 0, 0, true, "", new AudioPathModel());
        EventBus.getDefault().post(event);
    }

    /**
     * Reads the saved player state on an IO thread. A NullPointerException is taken to mean no
     * current audio, and a recommended list is fetched instead.
     */
    public void requestRecommondAudio() {
        //读取当前播放音频出现 NullPointerException 时，请求推荐音频作为默认播放列表
        Observable.create(emitter -> {
            emitter.onNext(AudioPlayerState.getCurrentByAsync());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
            // Because observeOn comes before doOnError, this handler runs on the main thread;
            // errors other than NullPointerException start no request.
            if (throwable instanceof NullPointerException) {
                RetrofitAdapter.getThreadInstance().create(SearchAPI.class).getRecommendAudio(2).enqueue(new BaseApiListener<AudioRecommendModel[]>() {
                    @Override
                    public void onApiSuccess(AudioRecommendModel[] result) {
                        saveAudioDefaultData(result);
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                    }
                });
            }
        }).subscribe();
    }

    /**
     * Seeds AppUrls.locationOversea from the cached preference first, so a value is there even
     * when the request fails or is slow.
     */
    private void requestLocationInfo() {
        AppUrls.locationOversea = AppPreferences.getInstance(AppContext.getApplication()).getLocationOversea();
        RetrofitTestAdapter.getThreadInstance().create(LocationAPI.class).getOverseas().enqueue(
                new BaseApiListener<LocationData>() {
                    @Override
                    public void onApiSuccess(LocationData locationData) {
                        // A successful response overwrites the oversea flag and saves it along
                        // with the city code.
                        if (locationData != null) {
                            AppUrls.locationOversea = locationData.getIs_oversea();
                            AppPreferences.getInstance(AppContext.getApplication()).setLocationOverseaFlag(AppUrls.locationOversea);
                            AppPreferences.getInstance(AppContext.getApplication()).setLocationCityCode(locationData.getArea_code());
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                    }
                });
    }

    /**
     * The device binding counts as stale when no time is stored (0 or less), more than 24 hours
     * have passed, or the calendar day of year has changed. Example: stored 23:30, now 00:10 the
     * next day, only 40 minutes apart, but the day differs, so it is stale.
     */
    public boolean isNeedUpdateDevice(Context context) {
        long oldReTime = AppPreferences.getInstance(context).getDeviceUpdateTime();
        boolean isNeedUpdate = false;
        if (oldReTime <= 0) {
            isNeedUpdate = true;
        } else {
            long reTime = System.currentTimeMillis();
            if (reTime - oldReTime > 1000 * 60 * 60 * 24) {
                isNeedUpdate = true;
            } else {
                Calendar nowCalendar = Calendar.getInstance();
                int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
                Calendar oldCalendar = Calendar.getInstance();
                oldCalendar.setTimeInMillis(oldReTime);
                int oldDay = oldCalendar.get(Calendar.DAY_OF_YEAR);
                if (nowDay != oldDay) {
                    isNeedUpdate = true;
                }
            }
        }
        return isNeedUpdate;
    }

    /**
     * Requests the ICU check at most once per success; calls made while a request is in flight or
     * after a stored result return at once.
     */
    public void loadICUCheck() {
        if (hasSetICUCheck || this.requestICUCheckIng) {
            return;
        }

        this.requestICUCheckIng = true;
        RetrofitAdapter.getThreadInstance().create(ConfigAPI.class).icuCheck().enqueue(new BaseApiListener<com.lorvevia.ergedd.data.ICUCheckModel>() {
            @Override
            public void onApiSuccess(ICUCheckModel data) {
                SdkInitManagerUtil.this.requestICUCheckIng = false;
                if (data == null) {
                } else {
                    // The stored flag is true only when limit_ctl is exactly "1".
                    hasSetICUCheck = true;
                    AppPreferences.getInstance(AppContext.getApplication()).setIcuCheckFlag("1".equals(data.limit_ctl));
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                SdkInitManagerUtil.this.requestICUCheckIng = false;
            }
        });
        return;
    }

}
