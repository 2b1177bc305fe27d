/*
 * Turns an ad payload given as JSON into an app launch, a store page, a web page or an APK
 * download, and also gates a coin-activity URL behind login. handleMarketAd parses the payload and
 * checks whether the advertised package is installed. It then picks one of the open and launch
 * helpers below, choosing a store app from the payload's list through findInstalledMarket. The
 * coin path runs from handleCoinActivity to requireLoginThen, which dispatches at once for a
 * logged-in user or opens the login dialog and continues through onLoginResult and
 * saveUserAndContinue.
 */
package com.lorvevia.ergedd.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.base.LoginSuccess;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.ads.MarketAdData;
import com.lorvevia.ergedd.data.ads.MarketAdParamsData;
import com.lorvevia.ergedd.data.ads.MarketAdSchemeData;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.DownloadManagerUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class AdActionHandler {

    public static volatile AdActionHandler instance;
    /**
     * Download hosts in this list, or any subdomain of them, send handleMarketAd to the in-app web
     * page instead of the plain download path.
     */
    public final String[] trustedDomains = new String[]{
            "apps-hub.example",
    };
    public String adChannel = "novel";

    public AdActionHandler() {
    }

    /**
     * Double-checked locking: the outer check keeps later calls lock-free, the inner one stops two
     * threads that both saw null from each creating an instance, and the volatile field makes the
     * finished instance visible to other threads.
     */
    public static AdActionHandler getInstance() {
        if (null == instance) {
            synchronized (AdActionHandler.class) {
                if (null == instance) {
                    instance = new AdActionHandler();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty name is false without asking the package manager; otherwise
     * NameNotFoundException is the only outcome that yields false.
     */
    public boolean isAppInstalled(Context context, String packageNmae) {
        if (TextUtils.isEmpty(packageNmae)) return false;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageNmae, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * A payload that parses to null does nothing, and any exception while parsing or launching
     * ends the call with no action, including those launchComponent does not catch itself.
     */
    public void handleMarketAd(Context context, String marketAd, String adChannel, int requestCode) {
        this.adChannel = adChannel;
        try {
            final MarketAdData marketAdData = new Gson().fromJson(marketAd, new TypeToken<MarketAdData>() {
            }.getType());
            if (marketAdData == null) return;
            final String app_package_name = marketAdData.getApp_package_name();
            final String app_name = marketAdData.getApp_name();
            String apk_download_mode = marketAdData.getApk_download_mode();
            String app_download_url = marketAdData.getApp_download_url();
            String apk_download_url = marketAdData.getApk_download_url();
            List<String> markets = marketAdData.getMarkets();

            String scheme_type = marketAdData.getScheme_type();
            String scheme = marketAdData.getScheme();
            MarketAdSchemeData scheme_mode2 = marketAdData.getScheme_mode2();

            // Without scheme_mode2 the class name stays empty and params an empty list, so a MODE2
            // ad reaches launchComponent with an empty class name.
            String main_class_name = "";
            List<MarketAdParamsData> params = new ArrayList<>();
            if (scheme_mode2 != null) {
                main_class_name = scheme_mode2.getMain_class_name();
                params = scheme_mode2.getParams();
            }

            // Installed: scheme_type "1" launches an explicit component with extras; any other
            // value, null included, opens the scheme string as intent data.
            if (isAppInstalled(context, app_package_name)) { //已安装
                if ("1".equals(scheme_type)) { //MODE2
                    launchComponent(context, main_class_name, app_package_name, params);
                } else { //MODE1
                    openIntentUrl(context, scheme);
                }
            } else { //未安装
                // Not installed: an installed store app from the payload's list wins, and only
                // when none is found do the download URLs decide.
                String market = findInstalledMarket(markets);
                if (TextUtils.isEmpty(market)) {
                    boolean matched = false;
                    // The comparison ignores case, because the host is lowered here and each
                    // domain is lowered in hostMatchesDomain; an empty URL or one without a host
                    // leaves matched false.
                    String downloadHost = TextUtils.isEmpty(app_download_url) ? null : Uri.parse(app_download_url).getHost();
                    if (downloadHost != null) {
                        downloadHost = downloadHost.toLowerCase(java.util.Locale.ROOT);
                        for (String domain : trustedDomains) {
                            if (hostMatchesDomain(downloadHost, domain)) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        // For a listed host, Android 6.0 and later open the URL in WebActivity
                        // with the caller's requestCode; older versions open the APK URL only when
                        // apk_download_mode is "1" and otherwise do nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //打开WEB
                            WebActivity.start(context, app_download_url, requestCode);
                        } else {
                            if (!TextUtils.isEmpty(apk_download_url) && "1".equals(apk_download_mode)) {
                                openUri(apk_download_url);
                            }
                        }
                    } else { //普通跳转
                        // Other hosts: mode "1" opens the APK URL in an external viewer, any other
                        // mode downloads it under the app name, and with no APK URL the download
                        // URL opens in the web page.
                        if (!TextUtils.isEmpty(apk_download_url)) {
                            if ("1".equals(apk_download_mode)) {
                                openUri(apk_download_url);
                            } else { //APK下载
                                DownloadManagerUtils.getInstance().startDownload(context, apk_download_url, app_name);
                            }
                        } else { //打开WEB
                            openWeb(context, app_download_url);
                        }
                    }
                } else { //市场下载已安装
                    openMarket(context, app_package_name, market);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For domain "apps-hub.example", "cdn.apps-hub.example" matches through the
     * ".apps-hub.example" suffix while "myapps-hub.example" does not; host must already be lower
     * case.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        String lowerCaseDomain = domain.toLowerCase(java.util.Locale.ROOT);
        return host.equals(lowerCaseDomain) || host.endsWith("." + lowerCaseDomain);
    }

    /**
     * Returns the first non-empty entry DeviceUtils.checkPackage accepts, so list order sets
     * priority; a null or empty list, no match or any Throwable gives "", which callers test with
     * TextUtils.isEmpty.
     */
    public String findInstalledMarket(List<String> markets) {
        try {
            if (null != markets && markets.size() > 0) {
                for (String market : markets) {
                    if (!TextUtils.isEmpty(market) && DeviceUtils.checkPackage(market)) {
                        return market;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * A null user ends the flow without saving or dispatching; statusCode is not consulted.
     */
    private void onLoginResult(
            Activity activity,
            String url,
            LoginSuccess loginSuccess,
            int statusCode,
            User info
    ) {
        if (info == null) {
            return;
        }
        saveUserAndContinue(info, activity, url, loginSuccess);
    }

    public final void onCoinActivityUrl(Activity activity, String url) {
    }

    /**
     * url must be non-null, or contains throws.
     */
    public final void dispatchCoinActivity(Activity activity, String coinActivityUrl) {
        if (coinActivityUrl.contains("api/coin/activity")) {
            onCoinActivityUrl(activity, coinActivityUrl);
        }
    }

    /**
     * Ignores a null activity and any URL without the coin-activity path; coinActivityUrl itself
     * must not be null.
     */
    public void handleCoinActivity(Activity activity, String coinActivityUrl, LoginSuccess loginSuccess) {
        if (activity == null)
            return;
        if (coinActivityUrl.contains("api/coin/activity")) {
            requireLoginThen(activity, coinActivityUrl, loginSuccess);
        }
    }

    /**
     * The login dialog needs a UIBaseActivity host, so a foreground activity of another type drops
     * the request, while a null one passes and is cast as null. Logged-in users go straight to
     * dispatch without loginSuccess being called.
     */
    public final void requireLoginThen(Activity activity, String url, LoginSuccess loginSuccess) {
        if (!Utility.getUserStatus()) {
            if ((AppManager.getInstance().currentActivity() != null) && !(AppManager.getInstance().currentActivity() instanceof UIBaseActivity)) {
                return;
            }
            LoginDialogActivity.startLogin(
                    (UIBaseActivity) AppManager.getInstance().currentActivity(),
                    (code, user) -> onLoginResult(
                            activity,
                            url,
                            loginSuccess,
                            code,
                            user
                    ),
                    (errCode, errMsg) -> {

                    }, null, null, null, true);
        } else {
            dispatchCoinActivity(activity, url);
        }
    }

    /**
     * The user is stored as current before loginSuccess runs, so the callback and the dispatch
     * after it both see the new login.
     */
    public final void saveUserAndContinue(User info, Activity activity, String coinActivityUrl, final LoginSuccess loginSuccess) {
        User.setCurrent(info);
        if (loginSuccess != null) {
            loginSuccess.onSuccess(info);
        }
        dispatchCoinActivity(activity, coinActivityUrl);
    }

    /**
     * The intent carries data but no action, so it resolves by the URI alone; NEW_TASK lets a
     * non-Activity context start it.
     */
    public void openIntentUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void downloadFile(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Utility.downloadFile(context, url);
        }
    }

    /**
     * Starts from the application context, which is why NEW_TASK is needed; empty URLs and launch
     * failures do nothing.
     */
    public void openUri(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplication().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void openMarket(Context context, String packageName, String market) {
        try {
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(market)) {
                intent.setPackage(market);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
        }
    }

    public void openWeb(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            com.lorvevia.ergedd.ui.phone.WebActivity.start(context, url);
        }
    }

    /**
     * 启动应用 (MODE2)
     */
    public final void launchComponent(Context context, String mainClassName, String packageName, List<MarketAdParamsData> params) {
        // Explicit component from packageName and mainClassName, with each param added as an extra
        // under its key; launch errors reach the caller.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(packageName, mainClassName);

        if (null != params && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                intent.putExtra(params.get(i).getKey(), params.get(i).getValue());
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openViewUri(Context context, String uri) throws Exception {
        try {
            // Any failure is rethrown to the caller rather than ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            throw e;
        }
    }

    public void startIntentUri(Context context, String uri) throws Exception {
        try {
            // Parses an intent: or android-app: URI, adds BROWSABLE and clears any explicit
            // component and selector, so it resolves only through filters that accept browsable
            // intents. context must be an Activity or the cast throws; request code -1 asks for no
            // result.
            Intent intent = Intent.parseUri(uri, Intent.URI_ANDROID_APP_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            ((Activity) context).startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            throw e;
        }
    }

}
