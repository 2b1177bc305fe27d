/*
 * Shows a web page in a WebView and bridges it to native login, payment, sharing, ad jumps and
 * navigation. The static start helpers pack a URL or raw HTML plus display flags into an Intent.
 * onCreate reads those extras, configures the WebView, registers the "native" JavaScript interface
 * and the client callbacks, then loads the page. The page calls back through the
 * WebListener.ExchangeResult methods, and native code answers by evaluating named JavaScript
 * functions in the page. The flags isOpen, isStore and isPay, set before a login or pay flow
 * starts, decide what loginSuccess and the PayCheckEvent handler do once that flow returns.
 */
package com.lorvevia.ergedd.ui.phone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ads.AdActionHandler;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAoFeiAdapter;
import com.lorvevia.ergedd.api.WishListAPI;
import com.lorvevia.ergedd.base.LoginSuccess;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.DistributeBean;
import com.lorvevia.ergedd.data.H5ParamsInfo;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.ShareAoFeiBean;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.WXOrderInfo;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.event.CloseWebEvent;
import com.lorvevia.ergedd.event.CommerceFinishEvent;
import com.lorvevia.ergedd.event.PayCheckEvent;
import com.lorvevia.ergedd.event.UserLoginEvent;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.LogoutActivity;
import com.lorvevia.ergedd.ui.phone.activity.WelfarePayStatusActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.JsBridgeCallbacks;
import com.lorvevia.ergedd.ui.phone.player.ElapsedTimer;
import com.lorvevia.ergedd.ui.phone.protocol.WebListener;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.ShareBottomPop;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ads.AdClickManager;
import com.lorvevia.ergedd.view.commerce.CommodityManager;
import com.lorvevia.ergedd.view.dialog.GoodsWishesAnimDialog;
import com.lorvevia.ergedd.view.dialog.TaoBaoStoreDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener so that every change in the WebView's size or the visible
 * window frame is reported to the page through heightChange (see onGlobalLayout).
 */
public class WebActivity extends UIBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Pending file-chooser callbacks. onActivityResult answers whichever one is non-null and then
     * clears both, so each callback receives exactly one value, null when the user cancels.
     */
    private ValueCallback<android.net.Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;
    /**
     * Request codes checked in onActivityResult: the file chooser result feeds the upload
     * callbacks, INTEGRA_VIP_EXCHANGE reloads the page, and LOGOUT_EXCHANGE navigates back only
     * when the result code is 201.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int INTEGRA_VIP_EXCHANGE = 2;
    public static final int LOGOUT_EXCHANGE = 3;

    public static final String SHOW_TOP_BAR = "show_top_bar";
    public static final String EXCHANGE_GOODS_ID = "exchange_goods_id";
    public static final String SHOW_CALC = "show_calc";
    private static final String LAUNCH_URL = "LAUNCH_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_ORIENTATION = "PARAM_ORIENTATION";
    /**
     * Extra request headers, filled in onCreate. They are attached only to loads whose URL passes
     * checkURL; every other load gets an empty map.
     */
    private final HashMap<String, String> header = new HashMap<>();
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String PIGGY_BANK_SOURCE = "PIGGY_BANK_SOURCE";
    public static final String PARAM_POSITION = "PARAM_POSITION";
    public static final String PARAM_PINDU = "PARAM_PINDU";
    public static final String PARAM_COMMERCE = "param_commerce";
    public static final String PARAM_AOFEI = "param_aofei";
    public static final String PARAM_FROM = "param_from";
    public static final String PARAM_PIC_URL = "param_pic_url";
    public static final String PARAM_MUSIC_URL = "param_music_url";

    public static final String SOURCE = "source";
    private String mContent;
    private String mUrl;
    /**
     * Written on the UI thread in onPageStarted and read in onClientToH5, which the bridge may
     * call from another thread; volatile makes the latest page URL visible to that reader.
     */
    private volatile String mPageUrl;
    //跳转包名
    public static final String PARAM_JD_PACKAGENAME = "PARAM_JD_PACKAGENAME";
    //跳转参数
    public static final String PARAM_JD_PARAMS = "PARAM_JD_PARAMS";
    //跳转链接前缀
    public static final String PARAM_JD_TARGET_URL = "PARAM_JD_TARGET_URL";
    private WebView mWebView;
    private ImageView mBack;
    private ProgressBar progressBar;
    private ImageView errorImage;
    private TextView errorText;
    /**
     * True after the page reports a successful exchange. While it is set, goBack closes the
     * activity instead of stepping back through history. It is cleared the next time a page
     * reaches 100% progress.
     */
    private boolean ExchangeSuccess = false;
    /**
     * Static so the last order started by startPay is still available to the PayCheckEvent
     * handler, and shared by every WebActivity instance.
     */
    private static boolean isGifts;
    private static String orderId = "";
    private static String goods_id = "";
    /**
     * Set true once any page reports 100% load progress.
     */
    public boolean flag = false;

    private Context mContext;
    private String mSource = "";
    private String mGoodsId = "";
    private IWXAPI api;

    @BindView(R.id.my_vip_record)
    public ImageView myVipRecord;

    /**
     * 解锁成功后
     */
    private void calcDialogPass() {
        if (isCommerce) {
            commerceCountTime();
            CommodityManager.getInstance().readWishList();
        }
    }

    private void commerceCountTime() {
        // A fresh timer replaces any earlier one. onPause pauses and resets it, and onResume
        // starts it again.
        mVideoPlayTime = new ElapsedTimer();
        mVideoPlayTime.start();
    }

    public boolean isLoginSource = false;
    private TextView mRightTv;
    private GoodsWishesAnimDialog mGoodsWishesAnimDialog;
    private TextView title;
    private ImageView webClose;
    private final HashMap<String, String> titleMap = new HashMap<>();
    private final String pv = "web";
    private final String bbwansha_pv = "web_bbwansha";

    // 商品愿望单开启的本地计时器
    private ElapsedTimer mVideoPlayTime;

    /**
     * Delegates with an empty title, so the header title is later filled in from the page's own
     * title.
     */
    public static void start(Context context, String url) {
        start(context, url, "");
    }

    /**
     * Loads raw HTML instead of a URL; onCreate uses the content only when no LAUNCH_URL extra is
     * present. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity.
     */
    public static void startActivity(Context mContext, String content, String title) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(EXTRA_CONTENT, content);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            mContext.startActivity(intent);
        }
    }

    public static void start(Context mContext, String url, String title) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            mContext.startActivity(intent);
        }
    }

    /**
     * Carries no title. The package name, params and target URL prefix are compared in
     * onPageFinished, which may hand off to an installed app once a page under the prefix finishes
     * loading.
     */
    public static void startForJD(Context mContext, String url, String params, String packageName, String targetUrl) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_JD_PACKAGENAME, packageName);
            intent.putExtra(PARAM_JD_PARAMS, params);
            intent.putExtra(PARAM_JD_TARGET_URL, targetUrl);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the page for a result. The caller receives RESULT_OK with an empty Intent when the
     * page closes through backResult.
     */
    public static void start(Context mContext, String url, String title, int requestCode) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * extraSource lands in EXTRA_SOURCE and becomes isLoginSource in onCreate.
     */
    public static void start(Context mContext, String url, String title, int requestCode, boolean extraSource) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            intent.putExtra(EXTRA_SOURCE, extraSource);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * source is read into mSource in onCreate.
     */
    public static void start(Context mContext, String url, String title, int requestCode, boolean extraSource, String source) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            intent.putExtra(EXTRA_SOURCE, extraSource);
            intent.putExtra(SOURCE, source);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * isPiggy is read later by showMathTopicDialog and enterPayActivityForOpen, not in onCreate.
     */
    public static void start(Context mContext, String url, String title, int requestCode, boolean extraSource, String source, boolean isPiggy) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            intent.putExtra(EXTRA_SOURCE, extraSource);
            intent.putExtra(SOURCE, source);
            intent.putExtra(PIGGY_BANK_SOURCE, isPiggy);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * goodsId becomes mGoodsId, which enterPayActivityForOpen passes on to Utility.goToPay.
     */
    public static void start(Context mContext, String url, String title, int requestCode, boolean extraSource, String source, String goodsId) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            intent.putExtra(EXTRA_SOURCE, extraSource);
            intent.putExtra(SOURCE, source);
            intent.putExtra(EXCHANGE_GOODS_ID, goodsId);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Combines the goods id and piggy-bank flag variants in a single launch.
     */
    public static void start(Context mContext, String url, String title, int requestCode, boolean extraSource, String source, String goodsId, boolean isPiggy) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            intent.putExtra(EXTRA_SOURCE, extraSource);
            intent.putExtra(SOURCE, source);
            intent.putExtra(EXCHANGE_GOODS_ID, goodsId);
            intent.putExtra(PIGGY_BANK_SOURCE, isPiggy);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Variant with the piggy-bank flag but without a source string or goods id.
     */
    public static void start(Context mContext, String url, String title, int requestCode, boolean extraSource, boolean isPiggy) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, title);
            intent.putExtra(EXTRA_SOURCE, extraSource);
            intent.putExtra(PIGGY_BANK_SOURCE, isPiggy);
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Orientation 1 forces fullscreen sensor landscape, 2 forces fullscreen sensor portrait, and
     * any other value gives the normal portrait layout with the top bar; only the first two hide
     * the top panel and show the floating back button.
     */
    public static void start(Context mContext, String url, int orientation) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, "");
            intent.putExtra(PARAM_ORIENTATION, orientation);
            mContext.startActivity(intent);
        }
    }

    /**
     * Also sets PARAM_PINDU, so onCreate reads position into pinduPos; without that flag the
     * position extra is ignored.
     */
    public static void start(Context mContext, String url, int orientation, int position) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_TITLE, "");
            intent.putExtra(PARAM_ORIENTATION, orientation);
            intent.putExtra(PARAM_POSITION, position);
            intent.putExtra(PARAM_PINDU, true);
            mContext.startActivity(intent);
        }
    }

    /**
     * top_show false hides the top panel and makes the status bar transparent. calc_show true puts
     * the unlock dialog in front of the page before calcDialogPass runs. isCommerce enables the
     * wish-list timer and the CommerceFinishEvent on close.
     */
    public static void start(Context mContext, String url, boolean top_show, Boolean calc_show, boolean isCommerce, String from) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(SHOW_TOP_BAR, top_show);
            intent.putExtra(SHOW_CALC, calc_show);
            intent.putExtra(PARAM_COMMERCE, isCommerce);
            intent.putExtra(PARAM_FROM, from);
            mContext.startActivity(intent);
        }
    }

    public static void start(Context mContext, String url,
                             boolean top_show,
                             Boolean calc_show,
                             boolean isCommerce,
                             String pic_url,
                             String music_url,
                             String from) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(SHOW_TOP_BAR, top_show);
            intent.putExtra(SHOW_CALC, calc_show);
            intent.putExtra(PARAM_COMMERCE, isCommerce);

            // Stored as mPicUrl and mMusicUrl in onCreate.
            intent.putExtra(PARAM_PIC_URL, pic_url);
            intent.putExtra(PARAM_MUSIC_URL, music_url);

            intent.putExtra(PARAM_FROM, from);
            mContext.startActivity(intent);
        }
    }

    /**
     * 带解锁门槛的启动
     *
     * @param mContext
     * @param url
     * @param top_show
     * @param calc_show
     * @param isCommerce
     * @param isAoFei
     * @param from
     */
    public static void start(Context mContext,
                             String url,
                             boolean top_show,
                             Boolean calc_show,
                             boolean isCommerce,
                             boolean isAoFei,
                             String from) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra(LAUNCH_URL, url);
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(SHOW_TOP_BAR, top_show);
            intent.putExtra(SHOW_CALC, calc_show);
            intent.putExtra(PARAM_COMMERCE, isCommerce);
            // isAoFei makes showCalcDialog use the from code "21" when commerce is off, and lets
            // initDevices register the device once privacy consent has been given.
            intent.putExtra(PARAM_AOFEI, isAoFei);
            intent.putExtra(PARAM_FROM, from);
            mContext.startActivity(intent);
        }
    }

    private void welfarePay(String json) {
        // Empty JSON and JSON that Gson cannot map to WXOrderInfo are both dropped silently, so
        // the page gets no signal that payment did not start.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Gson gson = new Gson();
            TypeToken<WXOrderInfo> type = new TypeToken<WXOrderInfo>() {
            };
            WXOrderInfo info = gson.fromJson(json, type.getType());
            if (info != null) {
                startPay(info);
            }
        } catch (Exception e) {
            //on error, ignore
        }
    }

    private void welfareOpen() {
        // When logged out, isOpen is set first so that loginSuccess later continues with
        // operaUserInfo; when logged in, it goes there at once with the current user.
        if (!Utility.getUserStatus()) {
            isOpen = true;
            showLoginDialog(getString(R.string.login_dialog_defalut), false);
            return;
        }
        operaUserInfo(User.getCurrent());
    }

    private void showLoginDialog(String prompt, boolean isShowVisitor) {
        // A successful login goes to loginSuccess, and a failure to loginFail, which reopens the
        // dialog with the relogin prompt; the visitor-continue callback does nothing.
        LoginDialogActivity.startLogin(WebActivity.this,
                (loginType, user) -> loginSuccess(user),
                (errorCode, error) -> loginFail(),
                () -> {
                    //继续游客操作
                }, null, null, true);
    }

    /**
     * 启动第三方支付
     *
     * @param orderInfo
     */
    private void startPay(WXOrderInfo orderInfo) {
        String appId = orderInfo.getAppid();

        String partnerId = orderInfo.getPartnerid();
        String prepayId = orderInfo.getPrepayid();
        String nonceStr = orderInfo.getNoncestr();
        String packageValue = orderInfo.getPackagevalue();
        String timeStamp = orderInfo.getTimestamp();
        String sign = orderInfo.getSign();
        // The order id, gift flag and goods id are kept in static fields so the PayCheckEvent
        // handler can open the pay-status screen for this order.
        orderId = orderInfo.getOrderid();
        isGifts = orderInfo.isIs_gift();
        goods_id = orderInfo.getGoods_id();
        // Clearing isPay is what lets the next PayCheckEvent open WelfarePayStatusActivity,
        // because that handler returns early while isPay is true.
        isPay = false;
        WeChatClient.getInstance(this).pay(appId, partnerId, prepayId, nonceStr, packageValue, timeStamp, sign);
    }

    private void callServerOrder(final String Token, final String id) {
        try {
            // Token and uid are pushed only while the WebView shows an http(s) page whose host
            // matches filterHost.
            if (!isSitePage(mWebView.getUrl())) {
                return;
            }
            String js = "javascript:getIndexSidAndUid('" + Token + "','" + id + "')";
            // evaluateJavascript exists from API 19, so API 18 and below fall back to loading a
            // javascript: URL. Errors, for example a destroyed WebView, are swallowed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void operaUserInfo(final User user) {
        if (user != null) {
            user.getIs_vip();
            Tokens tokens = User.getTokens();
            String access_token = "";
            String token_type = "";
            if (tokens != null) {
                access_token = tokens.getAccess_token();
                token_type = tokens.getToken_type();
            }
            // Matches the format used by formatJson and setAccessToken: a type "Bearer" and token
            // "abc" give "Bearer abc", and with no tokens the value is a single space.
            final String Token = token_type + " " + access_token;
            final String id = user.getUid();

            // Posting to the WebView runs callServerOrder on the UI thread, which the WebView
            // needs even when this method was reached from a bridge callback.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    callServerOrder(Token, id);
                }
            });
        }
    }

    /**
     * Closes the page for every close path: commerce mode first tells listeners through
     * CommerceFinishEvent, and the result is always RESULT_OK with an empty Intent.
     */
    private void backResult() {
        if (isCommerce) {
            EventBus.getDefault().post(new CommerceFinishEvent());
        }
        try {
            // Wrapped because destroy can throw in rare cases; onDestroy calls destroy again
            // later.
            mWebView.destroy();
        } catch (Exception e) {
            //ignore e，防止偶发crash
        }
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void startJump(String url) {
        parseScheme(url);
    }

    /**
     * jumpValue must be DistributeBean JSON. Its target_type and click_url go to AdClickManager
     * with the "web" source tag, and malformed JSON is ignored.
     */
    private void parseScheme(String jumpValue) {
        try {
            Gson gson = new Gson();
            TypeToken<DistributeBean> type = new TypeToken<DistributeBean>() {
            };
            DistributeBean distributeBean = gson.fromJson(jumpValue, type.getType());
            if (distributeBean != null) {
                int target_type = distributeBean.getTarget_type();
                String click_url = distributeBean.getClick_url();
                AdClickManager.getInstance().dealCustomAd(mContext, target_type, click_url, pv, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Set the first time onPageFinished hands off to the external app; it is never reset, so each
     * activity instance makes at most one such hand-off.
     */
    private boolean isEnterJd = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records how far the finger landed above the bottom of the root view. Root height 2000
        // with a touch at y=1700 gives downBottom 300, which the keyboard listener compares with
        // the keyboard height.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downBottom = getRootView().getHeight() - ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancelled chooser or a missing Intent delivers null, so the pending callback is
            // still answered even when no file was picked.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
            }
            mUploadMessage = null;
            mUploadMessages = null;
        } else if (requestCode == LOGOUT_EXCHANGE && resultCode == 201) {
            goBack();
        } else if (requestCode == INTEGRA_VIP_EXCHANGE) {
            if (mWebView != null) {
                mWebView.reload();
            }
        } else if (11002 == requestCode && Activity.RESULT_OK == resultCode) {
            // Scanner result (request 11002). Only http and https strings open a new WebActivity;
            // anything else shows an invalid-QR toast.
            Bundle bundle = intent.getExtras();
            String url = bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                start(mActivity, url);
            } else {
                ToastUtils.showLong("二维码无效，请重试！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Shares its logic with onKeyDown: when Utility.isBackSoureApp() is true, the app exits
        // through the deep-link route; otherwise goBack either steps back in history or closes.
        if (Utility.isBackSoureApp()) {
            Utility.deeplinkExitApp(this);
            return;
        }
        goBack();
    }

    private String mFrom;
    /**
     * isOpen and isStore record why the login dialog was opened; loginSuccess checks isOpen first,
     * then isStore.
     */
    private boolean isOpen = false;
    private boolean isStore = false;
    /**
     * True between onPause and onResume, and read by audioFocusChangeListener.
     */
    private boolean isPause = false;
    // 是否为收货信息页面
    private boolean isOrderDetail = false;
    // 拼多多功能
    private boolean isPinDu = false;
    // 拼多多推荐位
    private int pinduPos = 0;
    private boolean isCommerce = false;

    private boolean isAoFei = false;

    private String mPicUrl;
    private String mMusicUrl;
    private AudioManager mAudioManager;

    /**
     * While the activity is paused, a permanent loss of audio focus makes it request transient
     * focus again; focus changes while resumed are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (isPause) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    requestAudioFocus();
                }
            }
        }
    };

    private void requestAudioFocus() {
        mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The device-key header is added only after the user has accepted the privacy terms
        // (isPrivacyStatus).
        header.put("api-key", ChannelUtil.getAPIKEY());
        // The same fixed version string is sent to the page by nativeData2H5.
        header.put("version", "1.1.8");
        if (AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
            header.put("device-key", DeviceUtils.getDeviceId(this));
        }
        mContent = getIntent().getStringExtra(EXTRA_CONTENT);
        mUrl = getIntent().getStringExtra(LAUNCH_URL);
        String packageName = getIntent().getStringExtra(PARAM_JD_PACKAGENAME);
        String params = getIntent().getStringExtra(PARAM_JD_PARAMS);
        String targetUrl = getIntent().getStringExtra(PARAM_JD_TARGET_URL);
        mSource = getIntent().getStringExtra(SOURCE);
        mGoodsId = getIntent().getStringExtra(EXCHANGE_GOODS_ID);
        boolean calc_show = getIntent().getBooleanExtra(SHOW_CALC, false);
        isCommerce = getIntent().getBooleanExtra(PARAM_COMMERCE, false);
        isAoFei = getIntent().getBooleanExtra(PARAM_AOFEI, false);
        mFrom = getIntent().getStringExtra(PARAM_FROM);
        mPicUrl = getIntent().getStringExtra(PARAM_PIC_URL);
        mMusicUrl = getIntent().getStringExtra(PARAM_MUSIC_URL);

        // With calc_show the unlock dialog decides whether calcDialogPass runs; without it,
        // calcDialogPass runs right away, before the layout is set.
        if (calc_show) {
            showCalcDialog();
        } else {
            calcDialogPass();
        }
        setContentView(R.layout.activity_web);
        // Must come after setContentView so myVipRecord and onViewClicked can be bound.
        ButterKnife.bind(this);
        isPinDu = getIntent().getBooleanExtra(PARAM_PINDU, false);
        if (isPinDu) {
            pinduPos = getIntent().getIntExtra(PARAM_POSITION, 0);
        }
        RelativeLayout topPanel = findViewById(R.id.topPanel);
        ImageView landscapeBack = findViewById(R.id.landscape_back);
        landscapeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // 0 is the default when the extra is missing, which gives the normal portrait branch.
        int orientation = getIntent().getIntExtra(PARAM_ORIENTATION, 0);
        if (1 == orientation) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            topPanel.setVisibility(View.GONE);
            landscapeBack.setVisibility(View.VISIBLE);
        } else if (2 == orientation) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            topPanel.setVisibility(View.GONE);
            landscapeBack.setVisibility(View.VISIBLE);
        } else {
            // Defaults to true, so callers that never set SHOW_TOP_BAR get the white status bar
            // and a visible top panel.
            boolean show_top = getIntent().getBooleanExtra(SHOW_TOP_BAR, true);
            if (show_top) {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .statusBarColor(R.color.white)
                        .autoDarkModeEnable(true)
                        .flymeOSStatusBarFontColor(R.color.black)
                        .init();
                topPanel.setVisibility(View.VISIBLE);
            } else {
                ImmersionBar.with(this)
                        .reset()
                        .autoStatusBarDarkModeEnable(true, 0.2f)
                        .autoDarkModeEnable(true)
                        .transparentStatusBar()
                        .statusBarDarkFont(true)
                        .flymeOSStatusBarFontColor(R.color.black)
                        .navigationBarColor(R.color.white)
                        .init();

                topPanel.setVisibility(View.GONE);
            }
            landscapeBack.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mWebView = findViewById(R.id.webview);
        ImageView downloadDefaultImage = findViewById(R.id.download_default_img);

        progressBar = findViewById(R.id.pbar_network_error_loading);
        errorImage = findViewById(R.id.img_network_error_default);
        errorText = findViewById(R.id.network_error_title);

        webClose = findViewById(R.id.web_close);
        webClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backResult();
            }
        });
        title = findViewById(R.id.title);
        mRightTv = findViewById(R.id.right_tv);
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightTv();
            }
        });
        String strTitle = getIntent().getStringExtra(PARAM_TITLE);
        if (!TextUtils.isEmpty(strTitle)) {
            title.setText(strTitle);
            // The shipping-info title also sets isOrderDetail, which makes onReceivedTitle keep
            // that fixed title. An empty title extra leaves isOrderDetail false.
            if ("收货信息".equals(strTitle)) {
                isOrderDetail = true;
            } else {
                isOrderDetail = false;
            }
        }
        // Returns before any WebView setup, so no clients, bridge, audio manager or page load
        // exist on this path; mAudioManager stays null, which onDestroy checks for.
        if (Utility.isNetWorkError(mContext)) {
            title.setText("加载失败");
            showErrorPage();
            return;
        }

        isLoginSource = getIntent().getBooleanExtra(EXTRA_SOURCE, false);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Hooks the layout listener that reports size changes to the page.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(this);


        mWebView.getSettings().setJavaScriptEnabled(true);
        // A fixed 100% text zoom keeps the page layout independent of the system font size.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false); // 禁用文件访问
        // Remote debugging of page contents is turned on only when BuildFlags.logEnabled is set,
        // and only on API 19+.
        if (BuildFlags.logEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Strictly greater than LOLLIPOP, so API 21 itself keeps the WebView's default
        // mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 允许https页面加载http图片等被动内容
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.requestFocus();
        // Registered under the name "native". Callbacks that touch views hop to the UI thread with
        // runOnUiThread or mWebView.post before doing so.
        mWebView.addJavascriptInterface(new WebListener(this, "web", mFrom, new WebListener.ExchangeResult() {
            @Override
            public void initWeb() {
                // Answers the page's init call by sending the app version through nativeData2H5.
                runOnUiThread(() -> nativeData2H5());
            }

            @Override
            public String onClientToH5() {
                // The page receives the session JSON from formatJson only while the last started
                // page is an http(s) page on a filterHost domain; any other page receives "".
                if (!isSitePage(mPageUrl)) {
                    return "";
                }
                return formatJson();
            }

            @Override
            public void onFinish() {
                backResult();
            }

            @Override
            public void login() {
                // Already logged in means there is nothing to do. On success the page is notified
                // through JsBridgeCallbacks.postLoginSuccess on this WebView.
                if (Utility.getUserStatus()) {
                    return;
                }
                runOnUiThread(() -> LoginDialogActivity.startLogin(WebActivity.this,
                        (loginType, user) -> JsBridgeCallbacks.Companion.getInstance().postLoginSuccess(mWebView),
                        null, null, null, null, true));
            }

            @Override
            public void onLogin() {
                // Logged out: isStore routes the later loginSuccess to callBackStore. Logged in:
                // callBackStore runs at once on the UI thread.
                if (!Utility.getUserStatus()) {
                    isStore = true;
                    showLoginDialog(getString(R.string.login_dialog_defalut), true);
                } else {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackStore();
                        }
                    });
                }
            }

            @Override
            public void onLogout() {
                // Only a logged-in user reaches LogoutActivity; otherwise a toast is shown.
                logout();
            }

            @Override
            public void onDialogShow() {
                // The preference is set before the dialog is shown, so the dialog appears at most
                // once even when the user disagrees. Later calls go straight to skipToTaoBao.
                if (!AppPreferences.getInstance(mContext).isStoreDialogShow()) {
                    AppPreferences.getInstance(mContext).setStoreDialogShow(true);
                    TaoBaoStoreDialog dialog = new TaoBaoStoreDialog(mActivity, new TaoBaoStoreDialog.OnButtonClickListener() {
                        @Override
                        public void onAgree() {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    skipToTaoBao();
                                }
                            });

                        }

                        @Override
                        public void onDisagree() {

                        }
                    });
                    dialog.show();
                } else {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            skipToTaoBao();
                        }
                    });

                }
            }

            @Override
            public void onOpen() {
                // Goes through welfareOpen, which logs in first when needed and then pushes token
                // and uid to the page.
                welfareOpen();
            }

            @Override
            public void onRenew() {
                // Both pay entry points set isPay first, so a PayCheckEvent arriving while the pay
                // screen is open is ignored.
                enterPayActivity();
            }

            @Override
            public void onVip() {
                // Unlike onRenew, this passes mGoodsId and the piggy-bank flag to the pay screen.
                enterPayActivityForOpen();
            }

            @Override
            public void onPay(String json) {
                // The JSON is parsed into WXOrderInfo and handed to the WeChat pay call by
                // welfarePay.
                welfarePay(json);
            }

            @Override
            public void onSuccess() {
                // Switches the back button to close mode until the next page finishes loading.
                exchangeSuccess();
            }

            @Override
            public void onShare(String url, String imageUrl, String title, String content) {
                // Shows the share sheet on the UI thread.
                runOnUiThread(() -> shareToWechat(url, imageUrl, title, content));
            }

            @Override
            public void adJumpWithType(String jumpValue) {
                // Drops a call that comes less than 1000 ms after the last accepted one: a call at
                // t=5000 is accepted, one at t=5600 is dropped, and one at t=6100 is accepted
                // again.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - mLastTimeEnter) < 1000) {
                    return;
                }
                mLastTimeEnter = currentTime;

                if (!TextUtils.isEmpty(jumpValue)) {
                    try {
                        // The page sends URL-encoded JSON; if decoding fails, the raw value is
                        // parsed as is.
                        jumpValue = URLDecoder.decode(jumpValue, "UTF-8");
                    } catch (Exception e) {
                        // ignore
                    }
                    startJump(jumpValue);
                }
            }

            @Override
            public void bannerClick(int target_type, String click_url, int turn_type) {
                // The LoginSuccess callback does nothing, so a login completed during the ad click
                // triggers no further step here.
                AdClickManager.getInstance().vipAdvertise(mActivity, target_type, click_url, pv, null, turn_type, new LoginSuccess() {
                    @Override
                    public void onSuccess(User user) {

                    }
                });
            }

            @Override
            public void setTitle(String customTitle) {
                // An empty title from the page is ignored so the current header text stays.
                if (!TextUtils.isEmpty(customTitle)) {
                    runOnUiThread(() -> title.setText(customTitle));
                }
            }

            @Override
            public void goBack() {
                backResult();
            }

            @Override
            public void toCall(String serverPhone) {
                // The phone number comes from the page as is and is handed to Utility.callServer.
                Utility.callServer(WebActivity.this, serverPhone);
            }

            @Override
            public void onShowClose(boolean isShow) {
                // Lets the page override the close-button visibility that onPageStarted chose from
                // the URL.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShow) {
                            webClose.setVisibility(View.VISIBLE);
                        } else {
                            webClose.setVisibility(View.GONE);
                        }
                    }
                });
            }


            @Override
            public void onShowRecord(boolean isShow) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShow) {
                            myVipRecord.setVisibility(View.VISIBLE);
                        } else {
                            myVipRecord.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onOpenThirdSite(String url) {
                // Loads the URL without the extra header map, whatever its host.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                    }
                });
            }

            @Override
            public void onShowStyle(String text, String textColor, String btnId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Empty text hides the right button. Otherwise btnId is stored so a tap
                        // sends it back through showRightTv, and "gray" picks the dimmer color.
                        if (TextUtils.isEmpty(text)) {
                            mRightTv.setVisibility(View.GONE);
                        } else {
                            mRightTv.setVisibility(View.VISIBLE);
                            mRightTv.setText(text);
                            rightBtnId = btnId;
                            if ("gray".equals(textColor)) {
                                mRightTv.setTextColor(mActivity.getResources().getColor(R.color.pink_66_80));
                            } else {
                                mRightTv.setTextColor(mActivity.getResources().getColor(R.color.pink_80));
                            }
                        }
                    }
                });
            }

            @Override
            public void openMiniProgramQrcode(String programID, String path) {
                //打开微信小程序
                if (!WeChatClient.getInstance(WebActivity.this).isWXAppInstalled()) {
                    ToastUtils.show(mContext, R.string.weixin_login_not_installed, Toast.LENGTH_SHORT);
                    return;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = programID; // 填小程序原始id
                req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                // 0 selects the release build of the mini program.
                req.miniprogramType = 0; //正式版
                api.sendReq(req);
            }

            @Override
            public void openShopApp(int type, UnionBean beanAd) {
                runOnUiThread(() -> {
                    // Ads without a click URL are ignored.
                    if (beanAd != null && !TextUtils.isEmpty(beanAd.getClick_url())) {
                        AdClickManager.getInstance().dealClick(mActivity, beanAd, "vlog");
                    }
                });

            }

            @Override
            public void openNativePage(int type) {
                // Type 3 is the only value handled; it opens the feedback page.
                if (type == 3) {

                    CommonActivity.Launcher.launch(mActivity, AppUrls.getFeedbackUrl());
                }
            }


            @Override
            public void showMathTopic(String topic) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so that the dialog is built on the UI thread.
                        showMathTopicDialog(topic);
                    }
                });
            }
        }), "native");
        mWebView.setWebViewClient(new WebViewClient() {
            // The URL most recently passed to onPageStarted, used to recognise a reload of the
            // same page in shouldOverrideUrlLoading.
            private String lastStartedUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                lastStartedUrl = url;
                mPageUrl = url;
                // 站内页面不显示关闭按钮
                if (showClose(url)) {
                    webClose.setVisibility(View.VISIBLE);
                } else {
                    webClose.setVisibility(View.GONE);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores a title recorded earlier by onReceivedTitle for this URL, for example
                // after goBack returns to a known page.
                if (titleMap != null) {
                    String pageTitle = titleMap.get(url);
                    if (!TextUtils.isEmpty(pageTitle)) {
                        title.setText(pageTitle);
                    }
                }
                // The hand-off needs all four values non-empty, a URL starting with targetUrl and
                // the package installed; it launches a deep-link URI built from params in a new
                // task, at most once.
                if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(params) && !TextUtils.isEmpty(url)) {
                    if (url.startsWith(targetUrl) && AdActionHandler.getInstance().isAppInstalled(AppContext.getApplication(), packageName)) {
                        if (isEnterJd) {
                            //不重复跳转
                        } else {
                            isEnterJd = true;
                            String newUrl = "openApp.jdMobile://virtual?params=" + params;
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(newUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getApplication().startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, so a page with a bad
                // certificate never loads.
                if (null != handler) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // systemOpera runs first. An exception there, such as no app found for a scheme,
                // still returns true, so the WebView does not try to load that URL.
                boolean openSuccess = false;
                try {
                    openSuccess = systemOpera(url);
                } catch (Exception e) {
                    return true;
                }
                if (openSuccess) {
                    return true;
                }
                // 重新加载当前页面时，站内链接带上请求头
                if (lastStartedUrl != null && lastStartedUrl.equals(url)) {
                    view.loadUrl(url, checkURL(url) ? header : new HashMap<>());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload below handles errors, so returning here
                // stops the error page from being shown twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                showErrorPage();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                // Only a main-frame failure swaps in the error page; failed images or scripts
                // leave the page visible.
                if (webResourceRequest.isForMainFrame()) {
                    showErrorPage();
                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {

                // An .apk link on a checkURL host is downloaded and installed inside the app;
                // anything else goes to ACTION_VIEW, and nothing happens when no app can open it.
                if (url.endsWith(".apk") && checkURL(url)) {
                    Utility.downloadAndInstallApk(WebActivity.this, url, null);
                    ToastUtils.showShort("开始下载App");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Runs each time a page reaches 100%: a pending exchange success is cleared and
                // updateView(false) restores the normal icons, then the token is injected through
                // setAccessToken.
                if (newProgress == 100) {
                    flag = true;
                    if (ExchangeSuccess) {
                        ExchangeSuccess = false;
                        updateView(ExchangeSuccess);
                    }
                    progressBar.setVisibility(View.GONE);
                    setAccessToken();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Replaces any earlier pending callback. The chooser offers openable images only,
                // and returning true promises an answer through onActivityResult.
                mUploadMessages = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // On the shipping-info screen every page keeps the fixed title; titles are
                    // stored per URL for onPageFinished.
                    if (isOrderDetail) {
                        WebActivity.this.title.setText("收货信息");
                        titleMap.put(view.getUrl(), "收货信息");
                    } else {
                        WebActivity.this.title.setText(title);
                        titleMap.put(view.getUrl(), title);
                    }
                }

            }

        });

        // A URL takes priority over raw content; with neither, the WebView stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl, checkURL(mUrl) ? header : new HashMap<>());
        } else if (!TextUtils.isEmpty(mContent)) {
            mWebView.loadData(mContent, "text/html;charset=UTF-8", null);
        }

        // 监听软键盘弹出，调整WebView位置
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            if (height < 0) {
                return;
            }
            if (downBottom - downBottomOffset > height) {
                mWebView.setY(0);
            } else {
                mWebView.setY(-height);
            }
        });
        // Registration happens last and only in onCreate, so device registration runs once per
        // activity creation.
        initDevices();
    }

    private void initDevices() {
        // Both privacy consent and the isAoFei extra are needed. Success and failure are both
        // ignored.
        if (AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus() && isAoFei) {
            RetrofitAoFeiAdapter.getInstance().create(WishListAPI.class).registerDevice().enqueue(new BaseApiListener<Object>() {
                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {

                }

                @Override
                public void onApiSuccess(Object result) {

                }
            });
        }
    }


    private float downBottom = 0f;
    /**
     * Converted once to pixels; the keyboard check subtracts it from downBottom.
     */
    private final float downBottomOffset = SizeUtils.dp2px(25);

    /**
     * Domains treated as the app's own site: showClose matches them as substrings, isSitePage as
     * exact hosts or subdomains.
     */
    private final String[] filterHost = new String[]{
            "songs.example",
            "songs-mirror.example",
            "songs-portal.example"
    };

    /**
     * Plain substring matching, so a URL that carries one of these domains anywhere, for instance
     * in a query string, also hides the close button.
     */
    private boolean showClose(String url) {
        for (String host : filterHost) {
            if (url.contains(host)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only http or https URLs with a host count. The host is lowercased and must equal a listed
     * domain or end with "." plus it, so "m.songs.example" matches and "xsongs.example" does not.
     */
    private boolean isSitePage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        for (String site : filterHost) {
            if (host.equals(site) || host.endsWith("." + site)) {
                return true;
            }
        }
        return false;
    }

    private void showErrorPage() {
        mWebView.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Narrower than isSitePage: only the first domain and its subdomains pass, the compare is
     * case-sensitive, and malformed URLs return false.
     */
    private boolean checkURL(String oldURL) {
        try {
            URL url = new URL(oldURL);
            String host = url.getHost();
            return host.equals("songs.example") || host.endsWith(".songs.example");
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    // 拨号、邮件和第三方应用链接由系统处理，返回是否已拦截
    private boolean systemOpera(String url) {
        boolean handled = true;
        if (url.startsWith("tel:")) {
            Utility.callPhone(this, url);
        } else if (url.startsWith("mailto:")) {
            Utility.sendEmail(mActivity, url);
        } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tbopen://")
                || url.startsWith("wtloginmqq://ptlogin/qlogin")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (!url.startsWith("pinduoduo://")) {
            handled = false;
        }
        return handled;
    }

    private long mLastTimeEnter = 0;


    /**
     * Sends the fixed version string that also goes out in the version header.
     */
    private void nativeData2H5() {
        try {
            String js = "javascript:nativeData2H5('1.1.8')";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Builds session and device JSON for the page: sid uses the same "type token" format,
     * authorization is the API key plus ":Android", and any exception yields "".
     */
    private String formatJson() {
        String result = "";
        try {

            Tokens tokens = User.getTokens();
            String access_token = "";
            String token_type = "";
            if (tokens != null) {
                access_token = tokens.getAccess_token();
                token_type = tokens.getToken_type();
            }
            String Token = token_type + " " + access_token;

            User user = User.getCurrent();
            String id = "";
            if (user != null) {
                id = user.getUid();
            }

            H5ParamsInfo info = new H5ParamsInfo();
            info.setSid(Token);
            info.setUid(id);
            info.setOs("android");
            info.setVersion(ChannelUtil.getVersion());
            info.setUser_agent(AppUrls.appInfo);
            info.setDevice_key(DeviceUtils.getDeviceId(AppContext.getApplication()));
            info.setAuthorization(ChannelUtil.getAPIKEY() + ":Android");
            info.setChannel(ChannelUtil.getChannel());
            result = JSONUtil.toJSON(info);

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stores the flag before updateView so goBack already closes instead of stepping back while
     * the icon change is queued on the UI thread.
     */
    private void exchangeSuccess() {
        ExchangeSuccess = true;
        updateView(true);
    }

    private void logout() {
        if (!Utility.getUserStatus()) {
            ToastUtils.showShort("暂未登录无法注销");
        } else {
            LogoutActivity.start(this);
        }
    }

    /**
     * Opens a new WebActivity on the URL Utility.formatWelfareUrl builds from an empty argument.
     */
    private void openVip() {
        String url = Utility.formatWelfareUrl("");
        start(mActivity, url);
    }

    /**
     * Each failure reopens the dialog with the relogin prompt, so the user stays in the login loop
     * until success or dismissal.
     */
    public void loginFail() {
        runOnUiThread(() -> showLoginDialog(getString(R.string.login_dialog_relogin), false));
    }

    /**
     * The order matters: isOpen wins over isStore. With neither set, an active pay flow (isPay)
     * stops here; otherwise the exchange-record list opens. None of the flags are reset here.
     */
    public void loginSuccess(User user) {
        runOnUiThread(() -> {
            if (isOpen) {
                operaUserInfo(user);
                EventBus.getDefault().post(new UserLoginEvent(user));
            } else if (isStore) {
                callBackStore();
            } else {
                if (isPay) {
                    return;
                }
                goRecord(mActivity, "", true, -1);
            }
        });
    }

    private void enterPayActivityForOpen() {
        // Sets isPay before leaving, so a PayCheckEvent during the pay screen does not open the
        // status screen.
        boolean isPiggy = getIntent().getBooleanExtra(PIGGY_BANK_SOURCE, false);
        isPay = true;

        Utility.goToPay(this, new PayTrackInfo(), "亲子福利我的VIP入口",
                0, "", 2, mGoodsId,
                0, true, isPiggy, false, false);
    }

    private void enterPayActivity() {
        isPay = true;
        Utility.goToPay(this, new PayTrackInfo(), "亲子福利我的VIP入口",
                0, "", 2, "", 0, false, false, false, false);

    }

    private void enterRecord() {
        // Clearing isOpen means that after login, unless isStore was set earlier, loginSuccess
        // goes to the record list.
        if (!Utility.getUserStatus()) {
            isOpen = false;
            showLoginDialog(getString(R.string.login_dialog_defalut), false);
            return;
        }
        goRecord(mActivity, "", true, -1);
    }

    /**
     * The uid is empty when logged out. isShowTop is passed as the extraSource argument, so it
     * ends up in EXTRA_SOURCE, and requestCode -1 makes startActivityForResult behave like a plain
     * start with no result.
     */
    public static void goRecord(Activity activity, String title, boolean isShowTop, int requestCode) {
        User user = User.getCurrent();
        String id = "";
        if (user != null) {
            id = user.getUid();
        }
        String pkg = AppContext.getApplication().getPackageName();
        String url = "https://welfare.songs-portal.example/app-h5/exchange/list?package=" + pkg + "&debug=0&uid=" + id;
        start(activity, url, title, requestCode, isShowTop);
    }

    private boolean isPay = false;


    private String rightBtnId = "";

    /**
     * Sends back the btnId stored by onShowStyle; before any style call it is "".
     */
    private void showRightTv() {
        try {
            String js = "javascript:navbarRightBtn('" + rightBtnId + "')";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void showMathTopicDialog(String topic) {
        // From the piggy-bank flow an unlock dialog guards the answer, and both a correct entry
        // and a skip lead to mathTopicCorrect; other flows answer at once.
        boolean isPiggy = getIntent().getBooleanExtra(PIGGY_BANK_SOURCE, false);
        if (isPiggy) {
            UnlockDialog dialog = new UnlockDialog(this, "49", "输入答案进入", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mathTopicCorrect(topic);
                }
            }, new UnlockDialog.OnSkipListener() {
                @Override
                public void onSkip() {
                    mathTopicCorrect(topic);
                }

                @Override
                public void onDialogShow() {

                }
            });
            dialog.setOnErrorListener(new UnlockDialog.OnErrorListener() {
                @Override
                public void onError() {

                }
            });
            dialog.setOnCorrectListener(new UnlockDialog.OnCorrectListener() {
                @Override
                public void OnCorrect() {

                }
            });
            dialog.setOnCancelListener(new UnlockDialog.OnCancelListener() {
                @Override
                public void OnCancel() {

                }
            });
        } else {
            mathTopicCorrect(topic);
        }
    }

    private void mathTopicCorrect(String topic) {
        try {
            // The topic is placed inside single quotes in the script, as the page sent it.
            String js = "javascript:cacluteOkToWeb('" + topic + "')";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void shareToWechat(final String url, final String imgurl, String title, String description) {
        Share share = new Share();
        share.setTitle(title);
        share.setContent(description);
        share.setImageUrl(imgurl);
        share.setUrl(url);
        // The share sheet offers exactly two targets, chat and moments.
        List targets = new ArrayList<>();
        targets.add(ShareBottomPop.Target.WECHAT);
        targets.add(ShareBottomPop.Target.MOMNET);
        ShareBottomPop dialog = new ShareBottomPop(false, mActivity, share, targets, "web", new ShareBottomPop.IShareClickListener() {
            @Override
            public void onShareClick() {
            }
        }) {
            @Override
            public void shareToMoment(View view) {
                super.shareToMoment(view);
                // The report to the server runs when the share button's super call returns, not
                // when WeChat confirms the share, and it is skipped without WeChat or network.
                if (!WeChatClient.getInstance(WebActivity.this.mActivity).isWXAppInstalled()) {
                    return;
                }
                if (Utility.isNetWorkError(WebActivity.this.mActivity)) return;
                WebActivity.this.shareAoFei();
            }

            @Override
            public void shareToWechat(View view) {
                super.shareToWechat(view);
                if (!WeChatClient.getInstance(WebActivity.this.mActivity).isWXAppInstalled()) {
                    return;
                }
                if (Utility.isNetWorkError(WebActivity.this.mActivity)) return;
                WebActivity.this.shareAoFei();
            }
        };
        dialog.setOnCancelListener(new ShareBottomPop.OnCancelListener() {
            @Override
            public void onDialogCancel() {
            }
        });
        dialog.setOnOutSideListener(new ShareBottomPop.OnOutSideListener() {
            @Override
            public void onDialogOutSide() {
            }
        });
        dialog.show();
    }

    // 微信分享后上报，并把剩余抽奖次数传给H5
    private void shareAoFei() {
        // A null result is ignored, as are failures; otherwise the remaining count goes to the
        // page.
        RetrofitAoFeiAdapter.getInstance().create(WishListAPI.class).shareAoFei().enqueue(new BaseApiListener<ShareAoFeiBean>() {

            @Override
            public void onApiSuccess(ShareAoFeiBean result) {
                if (result != null) {
                    setLotteryCount(result.getRemain_count());
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    private void setLotteryCount(int count) {
        try {
            JSONObject luckTimesJson = new JSONObject();
            luckTimesJson.put("luckTimes", count);
            // A count of 3 produces shareResp2H5('{"luckTimes":3}').
            String js = "javascript:shareResp2H5('" + luckTimesJson + "')";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void showCalcDialog() {
        // The dialog source code is "12" for commerce, "21" for isAoFei without commerce, and ""
        // otherwise.
        String from = "";
        if (isCommerce) {
            from = "12";
        } else if (isAoFei) {
            from = "21";
        }
        // Both the click listener and onSkip lead to calcDialogPass.
        UnlockDialog dialog = new UnlockDialog(this, from, "输入答案进入", null, R.raw.take_goods_pravicy, v -> calcDialogPass(), new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                calcDialogPass();
            }

            @Override
            public void onDialogShow() {
            }
        });
        dialog.setOnCorrectListener(new UnlockDialog.OnCorrectListener() {
            @Override
            public void OnCorrect() {
                // The OnCorrect callback closes the page entirely rather than opening it.
                finish();
            }
        });
        dialog.setOnCancelListener(new UnlockDialog.OnCancelListener() {
            @Override
            public void OnCancel() {
            }
        });
    }

    private void skipToTaoBao() {
        try {
            // Tells the page the user agreed to leave for the external store.
            String js = "javascript:allowJumpTaoBaoToWeb()";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void callBackStore() {
        try {
            // Tells the page that login finished, after either onLogin or loginSuccess with
            // isStore set.
            String js = "javascript:loginAppSuccess()";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 给H5界面注入AccessToken
     */
    public void setAccessToken() {
        try {
            // Runs after every full page load, but only site pages receive the token string.
            if (!isSitePage(mWebView.getUrl())) {
                return;
            }
            Tokens tokens = User.getTokens();
            String access_token = "";
            String token_type = "";
            if (tokens != null) {
                access_token = tokens.getAccess_token();
                token_type = tokens.getToken_type();
            }
            String js = "javascript:onNativeCallback('" + token_type + " " + access_token + "')";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void goBack() {
        // History back is skipped after an exchange success, so the user leaves instead of
        // returning to the pre-exchange pages.
        if (mWebView != null && mWebView.canGoBack() && !ExchangeSuccess) {
            mWebView.goBack();
        } else {
            backResult();
        }
    }

    private void updateView(final boolean isSuccess) {

        // Posted to the UI thread because exchangeSuccess may run from a bridge callback. Success
        // shows the close icon and hides webClose; otherwise the pink icon shows and webClose is
        // visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isSuccess) {
                    mBack.setImageResource(R.drawable.web_close_icon);
                    webClose.setVisibility(View.GONE);
                } else {
                    mBack.setImageResource(R.drawable.pink_finish_icon);
                    webClose.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default back handling out of the way;
        // the logic matches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Utility.isBackSoureApp()) {
                Utility.deeplinkExitApp(this);
                return false;
            }
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause for the audio-focus listener before telling the page to pause its video
        // and stopping the commerce timer.
        isPause = true;
        if (mGoodsWishesAnimDialog != null) {
            mGoodsWishesAnimDialog.pause();
        }
        // 暂停在线视频
        clientToH5VideoPause();
        // 暂停并重置计时
        if (null != mVideoPlayTime) {
            // Paused and then reset; onResume calls start again.
            mVideoPlayTime.pause();
            mVideoPlayTime.reset();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        if (mGoodsWishesAnimDialog != null) {
            mGoodsWishesAnimDialog.resume();
        }
        if (null != mVideoPlayTime) {
            mVideoPlayTime.start();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the animation dialog, the title cache, the WebView and audio focus.
        // mAudioManager is null when onCreate stopped at the network-error page.
        super.onDestroy();
        if (mGoodsWishesAnimDialog != null) {
            mGoodsWishesAnimDialog.release();
        }
        if (titleMap != null) {
            titleMap.clear();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    private void clientToH5VideoPause() {
        try {
            // Runs from every onPause, including pages that never loaded.
            String js = "javascript:clientToH5VideoPause()";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(js);
            } else {
                mWebView.evaluateJavascript(js,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // js返回的结果
                            }
                        });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @OnClick(R.id.my_vip_record)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_vip_record:
                // The click is disabled for one second, so double taps do not open the record list
                // twice.
                Utility.disableFor1Second(view);
                enterRecord();
                break;
        }
    }


    /**
     * Last reported sizes; onGlobalLayout compares against them so the page hears only about real
     * changes.
     */
    private int lastHeight = 0;
    private int lastVisibleHeight = 0;

    @Override
    public void onGlobalLayout() {
        Rect hitRect = new Rect();
        Rect visibleFrame = new Rect();

        mWebView.getWindowVisibleDisplayFrame(visibleFrame);
        mWebView.getHitRect(hitRect);

        // A hit rect from 0 to 1800 with a visible frame from 0 to 1000 sends heightChange(1800 ,
        // 1000); unlike the other scripts, this one always goes through loadUrl.
        int height = hitRect.bottom - hitRect.top;
        int visibleHeight = visibleFrame.bottom - visibleFrame.top;

        if (height == lastHeight && lastVisibleHeight == visibleHeight) {
            return;
        }
        // 更新
        lastHeight = height;
        lastVisibleHeight = visibleHeight;

        String javaScript = String.format("javascript:heightChange(%1$d , %2$d)", height, visibleHeight);
        mWebView.loadUrl(javaScript);
    }

    /**
     * Named in the greenrobot EventBus style, so it is delivered on the main thread and closes
     * this page without setting a result.
     */
    public void onEventMainThread(CloseWebEvent e) {
        finish();
    }

    public void onEventMainThread(PayCheckEvent e) {
        // Skipped while a pay screen opened by onRenew or onVip is active; after startPay the
        // static order fields and the event's uid, "" when no user, open the pay-status screen.
        if (isPay) {
            return;
        }
        User user = e.getUser();
        String uid = "";
        if (user != null) {
            uid = user.getUid();
        }
        WelfarePayStatusActivity.start(mActivity, orderId, uid, isGifts, goods_id);
    }
}
