/*
 * Runs device attribution against a remote API and, once a device is attributed, reports app
 * events. attribute() calls MsaHelper.getOaidId with startAttribute as its callback;
 * startAttribute raises a pending-attempt counter and, if no request is in flight, sendAttribute
 * works through that counter. Each attempt is skipped when the device is already attributed or its
 * stored identifiers match the current ones, otherwise apiManager is called, and failures are
 * retried while pending attempts remain. A successful response stores the current identifiers
 * through SpUtil as the baseline for later comparisons and clears the counter. track and trackOnce
 * send events only after attribution has succeeded, recording each one so that trackOnce can skip
 * repeats.
 */
package com.dalnotra.attribution;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnotra.attribution.api.ApiBaseListener;
import com.dalnotra.attribution.api.ApiManager;
import com.dalnotra.attribution.api.ApiManagerFactory;
import com.dalnotra.attribution.model.AttributionModel;
import com.dalnotra.attribution.util.DeviceUtil;
import com.dalnotra.attribution.util.HwAdCallUtil;
import com.dalnotra.attribution.util.MsaHelper;
import com.dalnotra.attribution.util.SpUtil;
import com.lorvevia.ergedd.common.HostSetting;

public class AttributionManger {
    public static final String LOG_TAG = "AttributionManger";

    /**
     * TYPE_RELIVE skips both the already-attributed check and the unchanged-identifiers check in
     * sendAttribute and sends the extra value "deeplink"; only TYPE_NEW can start the
     * sendHuaweiAttribute request.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_RELIVE = 1;

    private Application application;
    private ApiManager apiManager;
    private Handler handler;
    /**
     * Number of attribution attempts still owed: startAttribute adds one, each failed or skipped
     * attempt subtracts one, and success or an already-attributed state resets it to zero. It is
     * changed only through the synchronized helpers, under this object's lock.
     */
    private int requestCount;
    /**
     * True while sendAttribute or its API call is in progress, so startAttribute only raises the
     * counter instead of starting a second request.
     */
    private boolean isRequesting;
    /**
     * Set on entering sendHuaweiAttribute; within this class it is cleared only on the
     * already-succeeded exit, otherwise it stays set until setHuaweiRequesting(false) is called.
     */
    private boolean isHuaweiRequesting;
    private AttributionConfig attributionConfig;

    /**
     * Throws IllegalStateException for a null application or config, or for an empty app id or
     * user id, before any ApiManager is created.
     */
    public AttributionManger(Application application, AttributionConfig attributionConfig) {
        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        if (attributionConfig == null) {
            throw new IllegalStateException("AttributionConfig cannot be null!!");
        }
        if (TextUtils.isEmpty(attributionConfig.getAppId())) {
            throw new IllegalStateException("AppID cannot be null!!");
        }
        if (TextUtils.isEmpty(attributionConfig.getUserId())) {
            throw new IllegalStateException("UserId cannot be null!!");
        }
        this.application = application;
        this.attributionConfig = attributionConfig;
        apiManager = ApiManagerFactory.create(application, attributionConfig);
        handler = new Handler(Looper.getMainLooper());
    }

    private synchronized void clearRequestCount() {
        requestCount = 0;
    }

    /**
     * Called only after a successful response: it records the success time and stores the current
     * OAID, both IMEIs, the Android ID, the MAC and the user agent. sendAttribute compares against
     * these stored values to decide whether a new attempt is worth sending.
     */
    private void handlerAttributionElement() {
        SpUtil.getInstance(application).updateAttributeSuccessTime();
        String oaid = SpUtil.getInstance(application).getOaidMSA();
        SpUtil.getInstance(application).setOaid(oaid);

        String[] deviceIds = DeviceUtil.getIMEIPrivacyPolicy(application, attributionConfig.getPrivacyPolicyListener());
        String imei = deviceIds[0];
        SpUtil.getInstance(application).setImei(imei);
        String imei2 = deviceIds[1];
        SpUtil.getInstance(application).setImei2(imei2);

        String androidId = DeviceUtil.getAndroidIDPrivacyPolicy(application, attributionConfig.getPrivacyPolicyListener());
        SpUtil.getInstance(application).setAndroidId(androidId);

        String mac = DeviceUtil.getMAcAddressPrivacyPolicy(application, attributionConfig.getPrivacyPolicyListener());
        SpUtil.getInstance(application).setMac(mac);

        String ua = DeviceUtil.getUA();
        SpUtil.getInstance(application).setUa(ua);
    }

    /**
     * Drains requestCount one attempt at a time, recursing after each skipped or failed attempt.
     * For example, with two pending calls and unchanged identifiers, the count drops to 1, the
     * recursive call drops it to 0, and the third call returns at the count check. It can also
     * recurse from the API callback, where it takes this object's lock again.
     */
    private synchronized void sendAttribute(int type) {
        isRequesting = true;
        // An empty counter ends the drain; this is the normal exit after the last retry.
        if (requestCount <= 0) {
            isRequesting = false;
            return;
        }
        boolean isRelive = type == TYPE_RELIVE;
        boolean isAttributionSuccess = SpUtil.getInstance(application).isAttributeSuccess();
        // A TYPE_NEW call on an already-attributed device sends nothing, and all pending attempts
        // are dropped rather than decremented.
        if (isAttributionSuccess && !isRelive) {
            if (attributionConfig.getAttributionListener() != null) {
                attributionConfig.getAttributionListener().onAttrFail("归因无效");
            }
            isRequesting = false;
            clearRequestCount();
            return;
        }
        //1.获取本地数据
        String oaid = SpUtil.getInstance(application).getOaid();
        String imei = SpUtil.getInstance(application).getImei();
        String imei2 = SpUtil.getInstance(application).getImei2();
        String androidId = SpUtil.getInstance(application).getAndroidId();
        String mac = SpUtil.getInstance(application).getMac();
        String ua = SpUtil.getInstance(application).getUa();
        //2.获取设备信息，并检测隐私接口
        String[] imeiInfo = DeviceUtil.getIMEIPrivacyPolicy(application, attributionConfig.getPrivacyPolicyListener());
        String macNow = DeviceUtil.getMAcAddressPrivacyPolicy(application, attributionConfig.getPrivacyPolicyListener());
        String androidIdNow = DeviceUtil.getAndroidIDPrivacyPolicy(application, attributionConfig.getPrivacyPolicyListener());
        String oaidNow = SpUtil.getInstance(application).getOaidMSA();
        // Current values are turned into an empty string when null or empty, so they compare equal
        // to a stored empty value.
        String imeiNow1 = TextUtils.isEmpty(imeiInfo[0]) ? "" : imeiInfo[0];
        String imeiNow2 = TextUtils.isEmpty(imeiInfo[1]) ? "" : imeiInfo[1];
        String androidIdN = TextUtils.isEmpty(androidIdNow) ? "" : androidIdNow;
        String macN = TextUtils.isEmpty(macNow) ? "" : macNow;
        String uaNow = DeviceUtil.getUA();
        //3.检测参数是否有变化
        if (TextUtils.equals(oaid, oaidNow) &&
                TextUtils.equals(imei, imeiNow1) &&
                TextUtils.equals(imei2, imeiNow2) &&
                TextUtils.equals(androidId, androidIdN) &&
                TextUtils.equals(mac, macN) &&
                TextUtils.equals(ua, uaNow) && !isRelive) {//relive直接放行
            if (attributionConfig.getAttributionListener() != null) {
                attributionConfig.getAttributionListener().onAttrFail("归因无效");
            }
            isRequesting = false;
            setRequestCount(false);
            sendAttribute(type);
            return;
        }
        String extra = "";
        if (isRelive) {
            extra = "deeplink";
        }
        // Errors and non-success responses both decrement the counter and recurse, so the request
        // is retried once for each remaining pending call.
        apiManager.attrbutionChannel(new ApiBaseListener<AttributionModel>() {
            @Override
            public void onApiFailure(String error) {
                isRequesting = false;
                if (attributionConfig.getAttributionListener() != null) {
                    attributionConfig.getAttributionListener().onAttrFail(error);
                }
                setRequestCount(false);
                sendAttribute(type);
            }

            @Override
            public void onApiSuccess(AttributionModel model) {
                isRequesting = false;
                if (attributionConfig != null && attributionConfig.isLog()) {
                    String message = "attrbution success. type=" + type;
                }
                // The type is stored for any response that reaches onApiSuccess, including one
                // whose status is false.
                SpUtil.getInstance(application).setAttributeType(type);
                //记录归因的成功状态
                if (model != null && model.isStatus()) {
                    // Saving the identifiers here sets the baseline for the unchanged check, and
                    // clearing the recorded events lets trackOnce send previously recorded events
                    // again.
                    handlerAttributionElement();
                    //清理事件
                    SpUtil.getInstance(application).clearBackEvents();
                    if (attributionConfig.getAttributionListener() != null) {
                        attributionConfig.getAttributionListener().onAttrSuccess(model.getChannel());
                    }
                    clearRequestCount();
                } else {
                    if (attributionConfig.getAttributionListener() != null) {
                        attributionConfig.getAttributionListener().onAttrFail("后台服务出错");
                    }
                    setRequestCount(false);
                    sendAttribute(type);
                }
            }
        }, extra);
    }

    /**
     * Uses only the first IMEI and the MSA OAID; the request is handed to HwAdCallUtil together
     * with apiManager and does not touch requestCount or isRequesting.
     */
    private void sendHuaweiAttribute() {
        isHuaweiRequesting = true;
        if (SpUtil.getInstance(application).isHuaweiAttributeSuccess()) {
            if (attributionConfig.getAttributionListener() != null) {
                attributionConfig.getAttributionListener().onHuaweiAttrFail("归因无效");
            }
            isHuaweiRequesting = false;
            return;
        }
        String[] imeiInfo = DeviceUtil.getIMEIPrivacyPolicy(application, attributionConfig.getPrivacyPolicyListener());
        String oaidNow = SpUtil.getInstance(application).getOaidMSA();
        String imeiNow1 = TextUtils.isEmpty(imeiInfo[0]) ? "" : imeiInfo[0];
        HwAdCallUtil.INSTANCE.attribute(application, attributionConfig, imeiNow1, oaidNow, apiManager);
    }

    private synchronized void setRequestCount(boolean add) {
        if (add) {
            requestCount++;
        } else {
            requestCount--;
        }
    }

    /**
     * The counter is raised before the isRequesting check, so a call that arrives while a request
     * is in flight adds a retry to that drain instead of starting a parallel request.
     */
    private void startAttribute(int type) {
        setRequestCount(true);
        if (!isRequesting) {//不请求接口的时候才去请求接口
            sendAttribute(type);
        }
        if (type == TYPE_NEW && attributionConfig.isUseHuaweiAttribute() && !isHuaweiRequesting) {
            sendHuaweiAttribute();
        }
    }

    /**
     * startAttribute is handed to MsaHelper as a callback; if creating the helper or calling
     * getOaidId throws any Exception or Error, attribution starts at once without it.
     */
    public synchronized void attribute(int type) {
        try {
            new MsaHelper(application, attributionConfig.getCertPath(), () -> startAttribute(type)).getOaidId();
        } catch (Exception | Error e) {
            startAttribute(type);
        }
    }

    public int getAttributeDay2Now() {
        return SpUtil.getInstance(application).getDayNumNow2AttributeSuccess();
    }

    public int getAttributeType() {
        return SpUtil.getInstance(application).getAttributeType();
    }

    /**
     * Chooses the test or production host from the config's debug flag and passes it through
     * HostSetting.url.
     */
    public String getBASEURL() {
        if (attributionConfig != null && attributionConfig.isDebug()) {
            return HostSetting.url("https://attribute-api-t.vendor.example/api/");
        }
        return HostSetting.url("https://attribute-api.vendor.example/api/");
    }

    public boolean isAttributeSuccess() {
        return SpUtil.getInstance(application).isAttributeSuccess();
    }

    public boolean isHuaweiAttributeSuccess() {
        return SpUtil.getInstance(application).isHuaweiAttributeSuccess();
    }

    public boolean isLog() {
        if (attributionConfig != null) {
            return attributionConfig.isLog();
        } else {
            return false;
        }
    }

    public void setHuaweiRequesting(boolean huaweiRequesting) {
        isHuaweiRequesting = huaweiRequesting;
    }

    /**
     * Ignores empty event names and any call made before either attribution path has succeeded.
     * The event is recorded before the request, so a later trackOnce skips it even if this request
     * fails.
     */
    public void track(final String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        boolean isInputLegitimate = isAttributeSuccess() || isHuaweiAttributeSuccess();
        if (!isInputLegitimate) {
            return;
        }
        SpUtil.getInstance(application).addBackEvent(eventType);
        apiManager.event(eventType, new ApiBaseListener<AttributionModel>() {
            @Override
            public void onApiFailure(String error) {
                if (attributionConfig.getAttributionListener() != null) {
                    attributionConfig.getAttributionListener().onEventFail(error);
                }
            }

            @Override
            public void onApiSuccess(AttributionModel model) {
                if (model.isStatus()) {
                    if (attributionConfig.getAttributionListener() != null) {
                        attributionConfig.getAttributionListener().onEventSuccess(eventType);
                    }
                } else {
                    if (attributionConfig.getAttributionListener() != null) {
                        attributionConfig.getAttributionListener().onEventFail("后台服务出错");
                    }
                }
            }
        });
    }

    /**
     * Sends the event only if it is absent from the recorded events, which are cleared on each
     * successful attribution; an empty name is ignored.
     */
    public void trackOnce(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        boolean isInputLegitimate = true;
        String[] stringArray = SpUtil.getInstance(application).getBackEvents();
        for (String s : stringArray) {
            if (eventType.equals(s)) {
                isInputLegitimate = false;
                break;
            }
        }
        if (!isInputLegitimate) {
            return;
        }
        track(eventType);
    }

}
