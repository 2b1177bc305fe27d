/*
 * Routes a clicked ad or store item to its destination: an in-app handler, a web screen, market or
 * download handling, the lottery, or an external app by deep link. dealClick reads the target code
 * and click URL from a UnionBean and acts only for the custom category, passing them with an
 * optional background audio URL to dealCustomAd. dealCustomAd, dealCustomStore and vipAdvertise
 * each map a target code to an action and send unmatched codes to dealOther. dealOther handles
 * mini-program, shop and generic app-launch targets, whose url argument carries JSON or a link
 * rather than a page address. Exceptions inside the parsing and launching helpers are caught and
 * dropped, so a bad payload simply does nothing.
 */
package com.lorvevia.ergedd.view.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ads.AdActionHandler;
import com.lorvevia.ergedd.ads.InnerAdHandler;
import com.lorvevia.ergedd.base.LoginSuccess;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.JDAppInfo;
import com.lorvevia.ergedd.data.ad.AdExtraBean;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.ads.WXMinData;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.VlogWebActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.dialog.TaoBaoStoreDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AdClickManager {
    /**
     * Cached singleton, volatile so the unlocked read in getInstance sees a fully constructed
     * object.
     */
    private static volatile AdClickManager instance;
    /**
     * Consulted only by getManager; once instance holds the object strongly, this referent cannot
     * be cleared.
     */
    private static WeakReference<AdClickManager> WeakReferenceInstance;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each installing a manager.
     */
    public static AdClickManager getInstance() {
        if (instance == null) {
            synchronized (AdClickManager.class) {
                if (instance == null) {
                    instance = getManager();
                }
            }
        }

        return instance;
    }


    /**
     * Reuses the weakly held manager if it is still alive, otherwise creates and wraps a new one;
     * called only under the class lock from getInstance.
     */
    private static AdClickManager getManager() {
        if (WeakReferenceInstance == null || WeakReferenceInstance.get() == null) {
            WeakReferenceInstance = new WeakReference<>(new AdClickManager());
        }
        return WeakReferenceInstance.get();
    }

    /**
     * A null bean is ignored, and an empty click URL stops every target except the lottery. Only
     * the custom category leads to an action; the novel, video, game, third-party and unknown
     * categories are accepted but do nothing.
     */
    public void dealClick(Context context, UnionBean unionBean, String channel) {
        if (unionBean == null) {
            return;
        }
        int targetType = unionBean.getTarget();
        String url = unionBean.getClick_url();
        if (targetType != AdConstants.AdJumpType.LOTTER.getType()) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
        }

        int adByType = unionBean.getAds_category();
        if (adByType == AdConstants.AdsCategory.CUSTOME.getAdType()) {
            // Non-null only for vlog targets whose extra config carries an audio URL.
            String audioUrl = getAudioUrl(unionBean, targetType);
            dealCustomAd(context, targetType, url, channel, audioUrl);
        } else if (adByType == AdConstants.AdsCategory.NOVEL.getAdType()) {
        } else if (adByType == AdConstants.AdsCategory.VIDEO.getAdType()) {
        } else if (adByType == AdConstants.AdsCategory.GAME.getAdType()) {
        } else if (adByType == AdConstants.AdsCategory.THIRD.getAdType()) {
        }

    }

    /**
     * Parses the bean's extra_config JSON into an AdExtraBean and returns its background audio
     * URL. The result is null when the target is not VLOG_AD, when the config is empty, or when
     * parsing throws, because the exception is swallowed.
     */
    public String getAudioUrl(UnionBean unionBean, int targetType) {
        String audioUrl = null;
        try {
            if (targetType == AdConstants.AdJumpType.VLOG_AD.getType()) {
                String extraConfig = unionBean.getExtra_config();
                if (!TextUtils.isEmpty(extraConfig)) {
                    Gson gson = new Gson();
                    AdExtraBean extraData = gson.fromJson(extraConfig, new TypeToken<AdExtraBean>() {
                    }.getType());
                    if (extraData != null) {
                        audioUrl = extraData.getBackground_audio_url();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return audioUrl;
    }

    /**
     * Each type expects its own payload in url: WXMIN takes mini-program JSON, TIMAO takes JSON
     * with url and id, JINGDONG takes JDAppInfo JSON, COMMON takes JSON with target_url,
     * package_name and params, and TAOBAO takes a link. Any other code is silently ignored.
     */
    private void dealOther(Context context, int targetType, String url) {
        if (targetType == AdConstants.AdJumpType.WXMIN.getType()) {
            enterWX(url);
        } else if (targetType == AdConstants.AdJumpType.TAOBAO.getType()) {
            totaoBao(context, url);
        } else if (targetType == AdConstants.AdJumpType.TIMAO.getType()) {
            toTmall(context, url);
        } else if (targetType == AdConstants.AdJumpType.JINGDONG.getType()) {
            toJingDong(context, url);
        } else if (targetType == AdConstants.AdJumpType.COMMON.getType()) {
            toCommon(context, url);
        }

    }

    /**
     * Store codes from StoreJumpType are tested first. Any other value is passed on to dealOther,
     * where it is compared against AdJumpType codes.
     */
    public void dealCustomStore(Context context, int targetType, String url) {
        if (targetType == AdConstants.StoreJumpType.INNER.getType()) {
            InnerAdHandler.getInstance().openUrl(context, url);
        } else if (targetType == AdConstants.StoreJumpType.H5.getType()) {
            WebActivity.start(context, url);
        } else if (targetType == AdConstants.StoreJumpType.NOTHING.getType()) {
            return;
        } else {
            dealOther(context, targetType, url);
        }
    }

    public void dealCustomAd(Context context, int targetType, String url, String channel, String audioUrl) {
        // Repeats dealClick's guard because this method is public and can be called directly.
        if (targetType != AdConstants.AdJumpType.LOTTER.getType()) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
        }

        if (targetType == AdConstants.AdJumpType.INNER.getType()) {
            InnerAdHandler.getInstance().openUrl(context, url);
        } else if (targetType == AdConstants.AdJumpType.OUTER.getType()) {
            // The channel gets an ".outside" or ".market" suffix so the two market paths are
            // tagged apart; 0 is the request code passed for plain ads.
            AdActionHandler.getInstance().handleMarketAd(context, url, channel + ".outside", 0);
        } else if (targetType == AdConstants.AdJumpType.MARTKET.getType()) {
            AdActionHandler.getInstance().handleMarketAd(context, url, channel + ".market", 0);
        } else if (targetType == AdConstants.AdJumpType.DOWNLOAD.getType()) {
            AdActionHandler.getInstance().downloadFile(context, url);
        } else if (targetType == AdConstants.AdJumpType.H5.getType()) {
            WebActivity.start(context, url);
        } else if (targetType == AdConstants.AdJumpType.NOTHING.getType()) {
            return;
        } else if (targetType == AdConstants.AdJumpType.OUTER_WEB.getType()) {
            AdActionHandler.getInstance().openUri(url);
        } else if (targetType == AdConstants.AdJumpType.VLOG_AD.getType()) {
            VlogWebActivity.launchWithAudio(context, url, audioUrl);
        } else if (targetType == AdConstants.AdJumpType.LOTTER.getType()) {
            // The url is the lottery target.
            String target = url;
            if (TextUtils.isEmpty(channel)) {
                target = url;
            }
            // The cast means a lottery click needs an Activity context; any other Context throws
            // ClassCastException here.
            Utility.goLottery((Activity) context, target, "normal");
        } else if (targetType == AdConstants.AdJumpType.WEB.getType()) {
            CommonActivity.Launcher.launch(context, url);
        } else {
            dealOther(context, targetType, url);
        }

    }

    /**
     * The lottery target reads lotter_url instead of url, so url may be empty for it. vipMarketReq
     * replaces the fixed 0 used by dealCustomAd.
     */
    public void vipAdvertise(Activity activity, int target, String url, String channel,
                             String lotter_url, int vipMarketReq, LoginSuccess loginSuccess) {
        if (target != AdConstants.AdVipType.LOTTER.getType()) {
            if (TextUtils.isEmpty(url)) return;
        }
        if (target == AdConstants.AdVipType.INNER.getType()) {// 内部跳转
            InnerAdHandler.getInstance().openUrl(activity, url);
        } else if (target == AdConstants.AdVipType.OUTER.getType()) {// 站外应用市场
            AdActionHandler.getInstance().handleMarketAd(activity, url, channel + ""
                    + ".outside", vipMarketReq);
        } else if (target == AdConstants.AdVipType.MARTKET.getType()) {// 应用市场
            AdActionHandler.getInstance().handleMarketAd(activity, url, channel + ""
                    + ".market", vipMarketReq);
        } else if (target == AdConstants.AdVipType.DOWNLOAD.getType()) {// 下载
            AdActionHandler.getInstance().downloadFile(activity, url);
        } else if (target == AdConstants.AdVipType.H5.getType()) {// H5
            // Any URL that starts with the help URL opens the common screen at the bare help URL,
            // so a suffix is dropped; for example, helpUrl + "?from=vip" opens helpUrl.
            if (url.startsWith(AppUrls.getHelpUrl())) {
                CommonActivity.Launcher.launch(activity, AppUrls.getHelpUrl());
            } else {
                WebActivity.start(activity, url);
            }
        } else if (target == AdConstants.AdVipType.ACTIVITY.getType()) {
            AdActionHandler.getInstance().handleCoinActivity(activity, url, loginSuccess);
        } else if (target == AdConstants.AdVipType.NOTHING.getType()) {
            return;
        } else if (target == AdConstants.AdVipType.OUTER_WEB.getType()) {
            AdActionHandler.getInstance().openUri(url);
        } else if (target == AdConstants.AdVipType.LOTTER.getType()) {
            Utility.goLottery(activity, lotter_url, "normal");
        } else if (target == AdConstants.AdJumpType.TAOBAO.getType()
                && !TextUtils.isEmpty(channel) && channel.equals("vip.view")) {
            if (!AppPreferences.getInstance(activity).isStoreDialogShow()) {
                // The flag is saved before the dialog appears, so a declined or dismissed dialog
                // is never shown again and later clicks go straight to dealOther.
                AppPreferences.getInstance(activity).setStoreDialogShow(true);
                TaoBaoStoreDialog dialog = new TaoBaoStoreDialog(activity, new TaoBaoStoreDialog.OnButtonClickListener() {
                    @Override
                    public void onAgree() {
                        dealOther(activity, target, url);
                    }

                    @Override
                    public void onDisagree() {

                    }
                });
                dialog.show();
            } else {
                dealOther(activity, target, url);
            }
        } else {
            dealOther(activity, target, url);
        }
    }

    /**
     * Parses the mini-program JSON. A null result or any exception, including one thrown inside
     * jumpWXmin, ends the click silently.
     */
    private void enterWX(String wxData) {
        try {
            WXMinData wxMinData = JSONUtil.toObject(wxData, WXMinData.class);
            if (wxMinData != null) {
                jumpWXmin(wxMinData);
            }
        } catch (Exception e) {
        }
    }

    private void jumpWXmin(WXMinData wxData) {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getApplication(), "YOUR_WECHAT_APP_ID");
        // Shows a toast and stops when the app is missing, or when its reported support level is
        // below the fixed threshold.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(AppContext.getApplication(), R.string.weixin_flowad_not_installed, Toast.LENGTH_SHORT);
            return;
        }
        boolean mSupportMINI =
                api.getWXAppSupportAPI() >= 0x25000001;
        if (!mSupportMINI) {
            ToastUtils.show(AppContext.getApplication(), R.string.needupdate_wx, Toast.LENGTH_SHORT);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxData.getOriginal_id();

        // Tracking parameters are joined with "&" if the path already has a query and with "?"
        // otherwise. For example, "pages/a?id=3" becomes
        // "pages/a?id=3&utm_source=ergedd&utm_medium=android".
        if (wxData.getPath().contains("?")) {
            req.path = wxData.getPath() + "&utm_source=ergedd&utm_medium=android";
        } else {
            req.path = wxData.getPath() + "?utm_source=ergedd&utm_medium=android";
        }
        // In the WeChat SDK, 0 selects the release build of the mini program.
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * url must be JSON; optString returns "" for a missing key. If the package is not installed,
     * the "url" value opens in WebActivity; otherwise the "id" value builds the app deep link.
     */
    public void toTmall(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(url);
            String productUrl = jsonObject.optString("url");
            String productId = jsonObject.optString("id");

            String packageName = "com.tmall.wireless";

            if (!DeviceUtils.checkPackage(packageName)) {
                WebActivity.start(context, productUrl);
                return;
            }

            String tmailUri = "tmall://tmallclient/?{\"action\":\"item:id=" + productId + "\"}";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmailUri));
            // The new-task flag lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {

        }
    }

    /**
     * Falls back to opening the raw link in WebActivity when the package is not installed.
     */
    public void totaoBao(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {

            String packageName = "com.taobao.taobao";
            if (!DeviceUtils.checkPackage(packageName)) {
                WebActivity.start(context, url);
                return;
            }

            if (url.startsWith("https://") || url.startsWith("http://")) {
                url = url.split("://")[1];
                url = "taobao://" + url;
            } else {
                url = "taobao://" + url;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void toJingDong(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            Gson gson = new Gson();

            // A malformed payload throws and is swallowed. A parsed object is handed whole to
            // WebActivity.startForJD with its source URL, params, package name and target URL.
            JDAppInfo jdAppInfo = gson.fromJson(data, new TypeToken<JDAppInfo>() {
            }.getType());

            if (jdAppInfo != null) {
                String packageName = jdAppInfo.getPackage_name();
                String params = jdAppInfo.getParams();

                WebActivity.startForJD(context, jdAppInfo.getSource_url(), params, packageName, jdAppInfo.getTarget_url());
            }
        } catch (Exception e) {
        }
    }

    /**
     * If the named package is not installed, target_url opens in WebActivity when it is non-empty;
     * otherwise nothing happens.
     */
    public void toCommon(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);

            String targetUrl = jsonObject.optString("target_url");
            String packageName = jsonObject.optString("package_name");
            String params = jsonObject.optString("params");


            if (!DeviceUtils.checkPackage(packageName)) {
                if (!TextUtils.isEmpty(targetUrl)) {
                    WebActivity.start(context, targetUrl);
                }
                return;
            }

            // The intent carries only the params URI and the new-task flag; package_name serves
            // solely for the install check. A URI that no app resolves throws and is swallowed.
            Intent intent = new Intent();
            Uri uri = Uri.parse(params);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception ex) {

        }
    }
}
