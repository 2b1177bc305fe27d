package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.AdTestActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchListActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.AnimStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.AnimatedStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.AudioAlbumListActivity;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.ConsoleActivity;
import com.lorvevia.ergedd.ui.phone.activity.ChatStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.GrowthActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaActivityNew;
import com.lorvevia.ergedd.ui.phone.activity.KaLaComActivity;
import com.lorvevia.ergedd.ui.phone.activity.KaLaWorkDetailActivity;
import com.lorvevia.ergedd.ui.phone.activity.ListenMusicActivity;
import com.lorvevia.ergedd.ui.phone.activity.LrcSleepActivity;
import com.lorvevia.ergedd.ui.phone.activity.LogoutCauseChooseActiviy;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyBabyInfoActivity;
import com.lorvevia.ergedd.ui.phone.activity.NewFriendActivityV2;
import com.lorvevia.ergedd.ui.phone.activity.NewFriendActivityV3;
import com.lorvevia.ergedd.ui.phone.activity.NewFriendBrandActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicyActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.SongAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.TakeGoodsAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipExchangeActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipFreePaySuccessActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipRecordActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.LotteryPageActivity;
import com.lorvevia.ergedd.view.floatingview.FloatingView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The app's shared helpers: login state, network state, dp/px, click guards, request signing and
 * the common request headers, the VIP purchase entry, and the URL router (parseTargetUrl).
 */
public class Utility {

    private static final String TAG = "Utility";

    /** The app's own package; any other package is a republished (repackaged) build. */
    private static final String APP_PACKAGE = "com.lorvevia.ergeddlite";

    /** The secret of request signatures (getSignString) and of karaoke upload tokens (getSignKaLa). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String KALA_SIGN_KEY = "YOUR_KALA_SIGN_KEY";

    private static final int FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    // ---------------------------------------------------------------- login state

    /**
     * Logged in: a current user with a uid.
     */
    public static boolean getUserStatus() {
        User user = User.getCurrent();
        return user != null && !TextUtils.isEmpty(user.getUid());
    }

    /**
     * The logged-in user's numeric uid; 0 when logged out.
     */
    public static int getUserId() {
        if (!getUserStatus()) {
            return 0;
        }
        try {
            return Integer.parseInt(User.getCurrent().getUid());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The device key sent as "uuid" (see DeviceUtils.getDeviceId).
     */
    public static String getUUID() {
        return DeviceUtils.getDeviceId(AppContext.getApplication());
    }

    /**
     * Whether the parents' centre may show its login prompt: logged out, and not shown yet today.
     */
    public static boolean mineLogin2VipShowDialog() {
        if (getUserStatus()) {
            return false;
        }
        String today = TimeUtils.format(new Date(), "yyyy-MM-dd");
        return !today.equals(AppPreferences.getInstance(AppContext.getApplication()).getLoginToVipShowTimeMine());
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkOk(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetWorkError(Context context) {
        return !isNetWorkOk(context);
    }

    public static boolean isWifiOk(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isCellOk(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Downloading and playing from the network are allowed on Wi-Fi, and on mobile data unless
     * the "Wi-Fi only" setting is on.
     */
    public static boolean allowDownloadOrPlaySong(Context context) {
        if (isWifiOk(context)) {
            return true;
        }
        return isCellOk(context) && !AppPreferences.getInstance(context).isWifiOnly();
    }

    /**
     * On mobile data while "Wi-Fi only" is on: the caller asks before it downloads or plays.
     */
    public static boolean cellOkDisallowDownloadOrPlaySong(Context context) {
        return !isWifiOk(context) && isCellOk(context) && AppPreferences.getInstance(context).isWifiOnly();
    }

    /**
     * 1 hides copyright-sensitive content from lists (the Google Play build), 0 shows it.
     */
    public static long getSensitiveStatus() {
        return ChannelUtil.isGooglePlay() ? 1 : 0;
    }

    /**
     * The "type" of home lists: 2 on a tablet, 1 on a phone.
     */
    public static int getAppType(Context context) {
        return DeviceUtils.isTablet(context) ? 2 : 1;
    }

    // ---------------------------------------------------------------- requests

    /**
     * The request of chain with the headers every backend call carries: api-key, version,
     * channel, and (after the privacy policy is accepted) device-key.
     */
    public static Request.Builder getRequestBuilder(Interceptor.Chain chain) {
        Request.Builder builder = chain.request().newBuilder()
                .header("api-key", ChannelUtil.getAPIKEY())
                .header("version", RetrofitAdapter.getVersion())
                .header("channel", ChannelUtil.getChannel());
        if (AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
            builder.header("device-key", DeviceUtils.getDeviceId(AppContext.getApplication()));
        }
        return builder;
    }

    /**
     * Logs request and response bodies when BuildFlags.logEnabled is on; otherwise logs nothing.
     */
    public static HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Log.d("OkHttp", message));
        interceptor.setLevel(BuildFlags.logEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    /**
     * The rand_str of a signed request: 16 random letters and digits.
     */
    public static String getRandomParam() {
        return RandomUtil.generateString(16);
    }

    /**
     * The sign of a request: the lowercase MD5 of its parameters in key order, joined as
     * "k1=v1&amp;k2=v2&amp;...&amp;key=&lt;sign key&gt;". Parameters whose value is null are left out.
     * E.g. {mobile=13800000000, rand_str=ab12} signs "mobile=13800000000&amp;rand_str=ab12&amp;key=...".
     */
    public static String getSignString(Context context, Map<String, ?> params) {
        return MD5Util.getMd5Value(joinParams(params) + "&key=" + SIGN_KEY);
    }

    /**
     * The sign of a karaoke upload-token request: HMAC-SHA256 (hex) of "timestamp=..&amp;unique=.."
     * (the parameters in key order) with the karaoke key.
     */
    public static String getSignKaLa(Map<String, ?> params) {
        return AESUtil.hmacSha256(joinParams(params), KALA_SIGN_KEY);
    }

    private static String joinParams(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- sizes and formats

    public static int dp2px(int dp) {
        return ScreenUtils.dp2px(dp);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * A color from server text: "#RRGGBB", "#AARRGGBB" or the same without "#". Empty or malformed
     * text gives white.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    /**
     * Milliseconds since midnight as "HH:mm": 21600000 gives "06:00".
     */
    public static String ConvertLongTimeToString(long millis) {
        long minutes = millis / 60000;
        return String.format(Locale.ENGLISH, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    /**
     * A byte count for display: 512 gives "512B", 1536 gives "1.50KB", 5242880 gives "5.00MB".
     */
    public static String getPrintSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        if (value < 1024) {
            return String.format(Locale.ENGLISH, "%.2fKB", value);
        }
        value /= 1024;
        if (value < 1024) {
            return String.format(Locale.ENGLISH, "%.2fMB", value);
        }
        return String.format(Locale.ENGLISH, "%.2fGB", value / 1024);
    }

    /**
     * An amount in fen as yuan without trailing zeros: 1990 gives "19.9", 2000 gives "20".
     */
    public static String getShowPrice(int fen) {
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * At most limit characters of text (a character outside the BMP counts once).
     */
    public static String getLimitSubstring(String text, int limit) {
        if (text == null || text.codePointCount(0, text.length()) <= limit) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, limit));
    }

    /**
     * value rounded half up to digits decimals: (1.6875, 2) gives 1.69.
     */
    public static double lastDigitValue(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    // ---------------------------------------------------------------- clicks and views

    private static void disableFor(View view, long millis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), millis);
    }

    public static void disableFor200m(View view) {
        disableFor(view, 200);
    }

    public static void disableFor500m(View view) {
        disableFor(view, 500);
    }

    public static void disableFor1Second(View view) {
        disableFor(view, 1000);
    }

    public static void disableFor2Seconds(View view) {
        disableFor(view, 2000);
    }

    /**
     * True for a click within 500 ms of the previous one (which the caller then ignores).
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the dialog as a full-width sheet at the bottom of the screen.
     */
    public static void setBottomDialogTheme(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    // ---------------------------------------------------------------- device

    /**
     * Whether a wired headset (or USB headset) is plugged in.
     */
    public static boolean checkIsWired(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAudioServiceRunning() {
        return AudioPlayerService.isServiceRunning();
    }

    /**
     * Opens the dialer with number ("tel:..." or a bare number).
     */
    public static void callPhone(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        String tel = number.startsWith("tel:") ? number : "tel:" + number.trim();
        startView(context, new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
    }

    /**
     * Calls customer service: the dialer with its number.
     */
    public static void callServer(Context context, String number) {
        callPhone(context, number);
    }

    /**
     * Opens the mail app for a "mailto:" link.
     */
    public static void sendEmail(Context context, String mailto) {
        startView(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
    }

    private static void startView(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent.getData());
        }
    }

    /**
     * Downloads an APK through the system download manager and installs it when done.
     */
    public static void downloadAndInstallApk(Activity activity, String url, String name) {
        DownloadManagerUtils.getInstance().startDownload(activity, url, name);
    }

    public static void downloadFile(Context context, String url) {
        DownloadManagerUtils.getInstance().startDownload(context, url, null);
    }

    /**
     * Clears the app's cache directory and the cached (not downloaded) videos and audios, off the
     * main thread.
     */
    public static void cleanCache() {
        ThreadPoolUtil.getInstance().submit(() -> {
            FileUtil.deleteFolderChildren(AppContext.getApplication().getCacheDir());
            DeleteUtil.deleteCacheVideoAudio();
        });
    }

    /**
     * Marks the bedtime check as done now (after a parent unlocked the bedtime screen).
     */
    public static void resetLastSleepCheckTime(Context context) {
        AppPreferences.getInstance(context).setLastSleepCheck(System.currentTimeMillis());
    }

    /**
     * Whether this build is a republished copy: any package but the app's own. The app ends at
     * once when it is (MainNewActivity.initApp).
     */
    public static boolean isReplublish(Activity activity) {
        return !APP_PACKAGE.equals(activity.getPackageName());
    }

    /**
     * The AI tab is shown in every build but the Google Play one.
     */
    public static boolean isShowAiTab() {
        return !ChannelUtil.isGooglePlay();
    }

    // ---------------------------------------------------------------- the source app (deep links)

    /**
     * Opened by another app that gave a back URL: Back returns there.
     */
    public static boolean isBackSoureApp() {
        return AppUrls.externalLaunch && !TextUtils.isEmpty(AppUrls.backUrl);
    }

    /**
     * Returns to the app that opened this one (its back URL), drops the back button and moves
     * this app to the back.
     */
    public static void deeplinkExitApp(Activity activity) {
        String backUrl = AppUrls.backUrl;
        AppUrls.backUrl = "";
        AppUrls.externalLaunch = false;
        FloatingView.get().remove();
        startView(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(backUrl)));
        activity.moveTaskToBack(true);
    }

    /**
     * A small "back to the source app" button on the left of the screen, labelled with the
     * link's btn_name. It is the app-wide floating view, so each screen opened after it shows it
     * too, until Back returns to the source app.
     */
    public static void showDeeplinkFloat(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        TextView button = new TextView(activity);
        button.setText(TextUtils.isEmpty(AppUrls.btnName) ? "返回" : "返回" + AppUrls.btnName);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x99000000);
        int padding = dp2px(8);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        button.setLayoutParams(params);
        button.setOnClickListener(v -> deeplinkExitApp(activity));
        FloatingView.get().add(button).attach(activity);
    }

    // ---------------------------------------------------------------- web pages

    /**
     * A page of the welfare (rewards shop) site for the logged-in user.
     */
    public static String formatWelfareUrl(String path) {
        User user = User.getCurrent();
        String uid = user == null || user.getUid() == null ? "" : user.getUid();
        return AppUrls.welfareUrl + (path == null ? "" : path)
                + "?package=" + AppContext.getApplication().getPackageName() + "&debug=0&uid=" + uid;
    }

    public static String formatWelfareUrl(String path, String title) {
        return formatWelfareUrl(path) + "&title=" + encode(title);
    }

    /**
     * The feedback page with the user, device, version and channel filled in.
     */
    public static String getFeedBackUrl(Context context) {
        User user = User.getCurrent();
        return AppUrls.getFeedbackUrl() + "?uid=" + (user == null || user.getUid() == null ? "" : user.getUid())
                + "&device_key=" + DeviceUtils.getDeviceId(context)
                + "&version=" + encode(ChannelUtil.getVersion())
                + "&channel=" + encode(ChannelUtil.getChannel());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- VIP purchase and lottery

    /**
     * The VIP purchase entry: opens the VIP price page (AppUrls.vipPayUrl) in EventActivity, which
     * takes the user through login, order and payment. With a requestCode above 0 and an Activity
     * the page is started for its result ("payResult").
     *
     * @param entrance   where the purchase started (tracking), also the page's "from"
     * @param type       page parameter "type" (0: the default VIP products)
     * @param extra      page parameter "extra"
     * @param goodsId    the welfare goods the purchase unlocks, if any
     * @param targetId   the album or playlist the purchase was started for, 0 if none
     * @param fromWelfare started from the welfare site
     * @param isPiggy    started from the piggy-bank page
     * @param isContract offer the auto-renewing contract
     * @param isRenew    the user renews an existing VIP
     */
    public static void goToPay(Context context, PayTrackInfo trackInfo, String entrance, int type, String extra,
                               int requestCode, String goodsId, int targetId, boolean fromWelfare, boolean isPiggy,
                               boolean isContract, boolean isRenew) {
        String source = trackInfo == null ? null : trackInfo.getSource() != null ? trackInfo.getSource() : trackInfo.getFrom();
        String url = AppUrls.vipPayUrl
                + "?entrance=" + encode(entrance)
                + "&source=" + encode(source)
                + "&type=" + type
                + "&extra=" + encode(extra)
                + "&goods_id=" + encode(goodsId)
                + "&target_id=" + targetId
                + "&welfare=" + (fromWelfare ? 1 : 0)
                + "&piggy=" + (isPiggy ? 1 : 0)
                + "&contract=" + (isContract ? 1 : 0)
                + "&renew=" + (isRenew ? 1 : 0);
        Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra("LAUNCH_URL", url);
        intent.putExtra("from", entrance);
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens the lottery page at url.
     */
    public static void goLottery(Activity activity, String url, String source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LotteryPageActivity.start(activity, url, source, -1);
    }

    // ---------------------------------------------------------------- links and the router

    /**
     * The scheme of the app's own links.
     */
    public static String getRouterHead() {
        return "ergedd://";
    }

    /**
     * A link of the app's portal site ("https://portal.../app/x") as the app link ("ergedd://x");
     * any other link is returned as it is.
     */
    public static String getFormatTargetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith(RouterActivity.portalUrl)) {
            return getRouterHead() + url.substring(RouterActivity.portalUrl.length());
        }
        if (url.startsWith(RouterActivity.backupPortalUrl)) {
            return getRouterHead() + url.substring(RouterActivity.backupPortalUrl.length());
        }
        return url;
    }

    /**
     * 25 for an app link that carries parameters (ergedd://...?...), which banners hand to the
     * link router; 0 for anything else.
     */
    public static int parseBannerUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(getRouterHead()) && url.contains("?")) {
            return 25;
        }
        return 0;
    }

    /**
     * Adds the activity position (the operations slot a link was opened from) to an app link; the
     * opened screen reads it as UIBaseActivity.INTENT_KEY_ACTIVITY_POSITION.
     */
    public static String getUriForActivity(String url, String position) {
        return appendAppLinkParameter(url, UIBaseActivity.INTENT_KEY_ACTIVITY_POSITION, position);
    }

    /**
     * Adds the audio path (where an audio link was tapped) to an app link as JSON; the opened
     * screen reads it as UIBaseActivity.INTENT_KEY_AUDIO_PATH.
     */
    public static String getUriForAudioPath(String url, AudioPathModel pathModel) {
        return appendAppLinkParameter(url, UIBaseActivity.INTENT_KEY_AUDIO_PATH, pathModel == null ? null : JSONUtil.toJSON(pathModel));
    }

    private static String appendAppLinkParameter(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value) || !url.startsWith(getRouterHead())) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    /**
     * App links and the screens they open. A link is "ergedd://" + a route ("ergedd://ergedd/" +
     * route is the same); ":name" segments and every query parameter reach the screen as string
     * extras of that name, e.g. "ergedd://audio/scene/7?extra_show_lrc=true".
     * Routes are matched in this order.
     */
    private static final Map<String, Class<? extends Activity>> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("splash", EntryActivity.class);
        ROUTES.put("album/:albumId", VideoAlbumActivity.class);
        ROUTES.put("audio/playlist/:playlistId", AudioPlayListActivity.class);
        ROUTES.put("audio/category/:categoryId", AudioAlbumListActivity.class);
        ROUTES.put("audio/channel/:categoryId", ListenMusicActivity.class);
        ROUTES.put("audio/scene/:sceneId", LrcSleepActivity.class);
        ROUTES.put("category/channel/:id", SongAlbumActivity.class);
        ROUTES.put("brand_area", AnimStarActivity.class);
        ROUTES.put("animated_star", AnimatedStarActivity.class);
        ROUTES.put("chat/cartoons", ChatStarActivity.class);
        ROUTES.put("chat/new/:cartoonId", AiChatNewActivity.class);
        ROUTES.put("chat/partner/items/:intent_cate_id", AiChatWatchListActivity.class);
        ROUTES.put("chat/partner/:id", AiChatWatchVideoActivity.class);
        ROUTES.put("chat/:cartoonId", AiChatActivity.class);
        ROUTES.put("home_brands/:id", NewFriendActivityV2.class);
        ROUTES.put("cooper/brands", NewFriendActivityV3.class);
        ROUTES.put("cooper/brand/:brandId", NewFriendBrandActivity.class);
        ROUTES.put("search/:keyword", SearchVideoActivity.class);
        ROUTES.put("search", SearchVideoActivity.class);
        ROUTES.put("karaoke", KaLaActivityNew.class);
        ROUTES.put("karaoke/act/:period_id", KaLaComActivity.class);
        ROUTES.put("karaoke/reel/:reel_id", KaLaWorkDetailActivity.class);
        ROUTES.put("goods/albums", TakeGoodsAlbumActivity.class);
        ROUTES.put("vip/exchange", VipExchangeActivity.class);
        ROUTES.put("vip/records", VipRecordActivity.class);
        ROUTES.put("vip/free_pay_success", VipFreePaySuccessActivity.class);
        ROUTES.put("growth", GrowthActivity.class);
        ROUTES.put("privacy", PravicyActivity.class);
        ROUTES.put("baby/info", MyBabyInfoActivity.class);
        ROUTES.put("baby/query", QueryActivity.class);
        ROUTES.put("account/logout_cause", LogoutCauseChooseActiviy.class);
        ROUTES.put("console", ConsoleActivity.class);
        ROUTES.put("ad_test", AdTestActivity.class);
    }

    /**
     * Hands the route table to the link router (Routers), which RouterActivity, the banners and
     * parseTargetUrl open links with. App registers it at start.
     */
    public static void registerRoutes() {
        for (Map.Entry<String, Class<? extends Activity>> route : ROUTES.entrySet()) {
            Routers.map(route.getKey(), route.getValue());
            Routers.map("ergedd/" + route.getKey(), route.getValue());
        }
    }

    /**
     * Opens a target: an app link (ergedd://) at its screen, a web page in WebActivity, and any
     * other link (market://, weixin://, ...) in the app that handles it.
     *
     * App links besides ROUTES:
     * "home_page/{bbt|bbx|video}/{tab id}" selects the home tab (MainNewActivity reads targetUrl);
     * "web?url=" opens the page in WebActivity; "event?url=" in EventActivity (the page with the
     * VIP purchase bridge); "lottery?url=" opens the lottery; "pay_vip" the VIP purchase. A route
     * that is not known here goes to the link router (Routers).
     *
     * A brand picked in the cartoon-star list (AppUrls.selectedAlbumId) is recorded as recently
     * visited.
     */
    public static void parseTargetUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        if (!TextUtils.isEmpty(AppUrls.selectedAlbumId)) {
            AppUrls.animatedStarHistory.insertNew(AppUrls.selectedAlbumId);
            AppUrls.selectedAlbumId = "";
        }
        url = getFormatTargetUrl(url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebActivity.start(activity, url);
            return;
        }
        if (!url.startsWith(getRouterHead())) {
            startView(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        Uri uri = Uri.parse(url);
        String route = routeOf(uri);
        List<String> segments = routeSegments(route);
        String first = segments.isEmpty() ? "" : segments.get(0);
        switch (first) {
            case "home_page":
                AppUrls.targetUrl = getRouterHead() + route;
                MainNewActivity.startClearTop(activity);
                return;
            case "web":
                if (!TextUtils.isEmpty(uri.getQueryParameter("url"))) {
                    WebActivity.start(activity, uri.getQueryParameter("url"));
                }
                return;
            case "event": {
                Intent intent = new Intent(activity, EventActivity.class);
                putQueryExtras(intent, uri);
                intent.putExtra("LAUNCH_URL", uri.getQueryParameter("url"));
                activity.startActivity(intent);
                return;
            }
            case "lottery":
                goLottery(activity, uri.getQueryParameter("url"), TextUtils.isEmpty(uri.getQueryParameter("source")) ? "normal" : uri.getQueryParameter("source"));
                return;
            case "pay_vip":
                goToPay(activity, new PayTrackInfo(), "pay_vip", 0, "", 0, "", 0, false, false, false, false);
                return;
            default:
                break;
        }
        Intent intent = Routers.resolve(activity, uri);
        if (intent == null) {
            return;
        }
        if (intent.getComponent() != null && LrcSleepActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("extra_show_lrc", "true".equals(uri.getQueryParameter("extra_show_lrc")));
        }
        activity.startActivity(intent);
    }

    /**
     * "ergedd://album/3?x=1" and "ergedd://ergedd/album/3" both give "album/3".
     */
    private static String routeOf(Uri uri) {
        StringBuilder route = new StringBuilder(uri.getHost() == null ? "" : uri.getHost());
        for (String segment : uri.getPathSegments()) {
            route.append('/').append(segment);
        }
        String value = route.toString();
        if (value.startsWith("ergedd/")) {
            value = value.substring("ergedd/".length());
        } else if (value.equals("ergedd")) {
            value = "";
        }
        return value;
    }

    private static List<String> routeSegments(String route) {
        List<String> segments = new ArrayList<>();
        for (String segment : route.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    private static void putQueryExtras(Intent intent, Uri uri) {
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
    }
}
