/*
 * Hosts a web page in a WebView and serves as that page's native bridge. onCreate sets up the
 * WebView and registers a VlogWebListener under the name "native". It then loads either the launch
 * URL or inline HTML; the api-key and device-key headers are sent only to the domain accepted by
 * checkURL. Bridge calls arrive through the VlogAction methods with a messageID and are mostly
 * moved to the UI thread. They are answered through sendJsValue, which passes a JSON object
 * carrying that messageID to window.JSBridge.webkitCallback. Uploads run in this order: permission
 * request, Matisse picker, onActivityResult, upload token request, FileUploadController upload,
 * then a JSON result. Optional background audio plays through the shared PlayerManager player.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.FileAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.ShareChannel;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.UpLoadTokenInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.event.ShareCancelEvent;
import com.lorvevia.ergedd.event.ShareSuccessEvent;
import com.lorvevia.ergedd.media.PlayerManager;
import com.lorvevia.ergedd.media.player.IMediaPlayer;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.MyGlideEngine;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.WebViewCacheManager;
import com.lorvevia.ergedd.util.fileup.FileUpListener;
import com.lorvevia.ergedd.util.fileup.filter.VideoSizeFilter;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.ShareBottomPop;
import com.lorvevia.ergedd.view.ads.AdClickManager;
import com.lorvevia.ergedd.view.dialog.FileUploadProgressDialogFragment;
import com.lorvevia.ergedd.view.vlog.dialog.VlogBindPhoneDialog;
import com.lorvevia.ergedd.view.vlog.fileup.FileUploadController;
import com.lorvevia.ergedd.view.vlog.listener.VlogWebListener;
import com.qiniu.android.http.ResponseInfo;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class VlogWebActivity extends UIBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        VlogWebListener.VlogAction, FileUploadProgressDialogFragment.DismissListener {
    /**
     * Passed to ShareBottomPop as the share type when the toolbar share button opens the share
     * sheet.
     */
    private static final String webType = "web";

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.shareBtn)
    ImageView mShareBtn;

    private final static String defaultTitle = "";

    /**
     * Last measured WebView hit-rect height and visible window height. onGlobalLayout compares new
     * measurements against these, so the page's heightChange runs only when one of the two values
     * changes.
     */
    private int lastHitHeight = 0;
    private int lastVisibleHeight = 0;

    private final boolean isFullscreen = false;
    private final boolean isVideoPlaying = false;
    private final boolean isBackEnabled = false;
    /**
     * URL from the "LAUNCH_URL" extra. loadPageContent loads it before extraContent, and
     * buildShareContent uses it as the shared link.
     */
    private String launchUrl;
    /**
     * Inline HTML from the "extra_content" extra. It is loaded only when launchUrl is empty.
     */
    private String extraContent;
    /**
     * Set in onPause and cleared in onResume. The audio focus listener reads it to decide whether
     * to ask for focus again.
     */
    private boolean isPaused = false;
    /**
     * True only when the launch title equals one fixed literal.
     */
    private boolean isAddressPage = false;
    /**
     * Set when the network was down in onCreate, which means nothing was ever loaded. onRetryClick
     * then calls loadPageContent, because a reload would have no page to reload.
     */
    private boolean networkErrorOnLoad;
    /**
     * Substrings checked by showClose. A page URL that contains any of them hides the close
     * button.
     */
    private final String[] allowedHosts = {"vendor.example", "vendor-alt.example"};
    private ValueCallback<Uri> singleFileCallback;
    /**
     * Callback handed over by onShowFileChooser. onActivityResult with request code 1 answers it
     * and then clears it.
     */
    private ValueCallback<Uri[]> fileCallback;
    private               AudioManager audioManager;
    private final         String       defaultUrl                = "";
    private               ImageView    closeButton;
    private               WebView      webView;
    private               TextView     titleView;
    private               TextView     rightTitleView;
    private               View         errorView;
    private               ProgressBar  progressBar;
    /**
     * Error flag. showErrorView sets it, and below Android M so does onReceivedTitle, based on the
     * page title. onPageFinished applies it to the views and then resets it for the next load.
     */
    private               boolean      errorShown; // indicate error
    /**
     * Audio URL from the "audio" extra. A non-empty value means the media listener was registered,
     * so onDestroy must remove it and stop the player.
     */
    private               String       audioPath;
    private               RelativeLayout topPanel;
    private               Context        context;
    /**
     * True until the first onPageStarted, which copies that URL into homeUrl. goBack finishes the
     * activity, rather than navigating back, when the current URL equals homeUrl.
     */
    private               boolean        shouldRecordUrl           = true;
    private               String         homeUrl;
    /**
     * Set by shareVlog. The next share success or cancel event answers shareRequestId exactly once
     * and then clears the flag.
     */
    private               boolean        awaitingShareResult;
    private               int            shareRequestId;
    private               long           pageStartTime             = 0L;
    /**
     * Request codes that also mark the upload type. They are passed to Matisse forResult, matched
     * in onActivityResult, and stored in tempRequestMessageID to tell image uploads from video
     * uploads.
     */
    private static final int    REQUEST_VIDEO_PERMISSION  = 101;
    private static final int    REQUEST_IMAGE_PERMISSION  = 100;
    /**
     * Bridge messageIDs of the pending video and image upload requests. Both are reset to -1 when
     * an upload ends.
     */
    private              int    callBackVideoMessageID       = -1;
    private              int    callBackImageMessageID       = -1;
    /**
     * Polled by the upload listener's isCancelled. onUploadCancelled and dialogDismiss set it;
     * uploadFile clears it when a new upload starts.
     */
    private              boolean uploadCancelled             = false;
    /**
     * Holds an upload type code (REQUEST_IMAGE_PERMISSION or REQUEST_VIDEO_PERMISSION), not a page
     * message ID, and -1 when idle. requestUploadPermission and the picker rely on it, and so does
     * sendUploadResult, which uses it to choose the callback ID and the URL key.
     */
    private              int    tempRequestMessageID         = -1;
    /**
     * Progress dialog for video uploads. It is created lazily, reused across uploads, and has this
     * activity as its dismiss listener.
     */
    private              FileUploadProgressDialogFragment uploadDialog;
    /**
     * Passed to requestAudioFocus and released in onDestroy. If focus is lost for good while the
     * activity is paused, the listener asks for transient focus again.
     */
    private              AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // 焦点变化
            if (isPaused && focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 暂停状态下失去焦点时重新请求焦点
                VlogWebActivity.this.requestAudioFocus();
            }
        }
    };
    private boolean                 shareSheetShown;
    /**
     * Page titles keyed by the URL of the page that reported them. onReceivedTitle fills the map
     * and onDestroy clears it.
     */
    private final HashMap<String, String> pageTitles         = new HashMap<>();
    /**
     * Headers with the API key and the device id. loadPageContent sends them only when the launch
     * URL passes checkURL; otherwise it sends an empty map.
     */
    private final HashMap<String, String> requestHeaders     = new HashMap<>();
    /**
     * Listener on the shared PlayerManager player used for the background audio. Most callbacks
     * are empty. The active ones check isTopActivity, so events the player raises for another
     * screen are ignored here.
     */
    private       IMediaPlayer.PlayerListener mediaListener = new IMediaPlayer.PlayerListener() {
        @Override
        public void onPrepared() {
            // The player reaches onPrepared after playBackgroundAudio sets the data source. It
            // starts playback at full volume only if this screen is in front.
            if (!isTopActivity()) {
                return;
            }
            PlayerManager.getInstance().getPlayer().start();
            PlayerManager.getInstance().getPlayer().setVolume(1.0f);
        }

        @Override
        public IMediaPlayer.QueryResult queryProxyUrl(String url) {
            return null;
        }

        @Override
        public IMediaPlayer.QueryResult queryCacheIntercept() {
            IMediaPlayer.QueryResult result = new IMediaPlayer.QueryResult();
            // When another screen is on top, LISTENER_CONTINUE leaves the query to other
            // listeners. Otherwise the query is finished with the app's cache-control preference.
            if (!isTopActivity()) {
                result.status = "LISTENER_CONTINUE";
                return result;
            }
            result.status = "LISTENER_FINISH";
            result.value = AppPreferences.getInstance(getApplicationContext()).isCacheControl();
            return result;
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onCacheProgress(File cachedFile, String url, int percentsAvailable) {
            if (!isTopActivity()) {
                return;
            }
        }

        @Override
        public void onStateChanged(IMediaPlayer.MEDIA_TYPE type) {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onCacheCompleted(File cachedFile, String url) {
            if (!isTopActivity()) {
                return;
            }
        }

        @Override
        public boolean onError(int what, int extra, String detail) {
            return false;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }

        @Override
        public void onFailure(@NonNull Throwable throwable) {
            if (!isTopActivity()) {
                return;
            }
        }

        @Nullable
        @Override
        public IMediaPlayer.QueryResult queryLocalPlayback() {
            IMediaPlayer.QueryResult result = new IMediaPlayer.QueryResult();
            // The value is true in both branches. Only the status changes, which decides whether
            // other listeners are asked as well.
            if (!isTopActivity()) {
                result.status = "LISTENER_CONTINUE";
                result.value = true;
                return result;
            }
            result.status = "LISTENER_FINISH";
            result.value = true;
            return result;
        }
    };

    /**
     * Opens the page with an empty title. onCreate skips empty titles, so the layout's title text
     * stays until the page reports a title.
     */
    public static void start(Context context, String url) {
        start(context, url, "");
    }

    public static void start(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VlogWebActivity.class);
        intent.putExtra("LAUNCH_URL", url);
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is required. Activities launch without it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("PARAM_TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Same as start, but without a title and with an "audio" extra. onCreate plays that audio
     * through playBackgroundAudio, but only when the network is up.
     */
    public static void launchWithAudio(Context context, String url, String audio) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VlogWebActivity.class);
        intent.putExtra("LAUNCH_URL", url);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("audio", audio);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the string parses as a URL and its host is the own domain or a
     * subdomain of it. A host ending in the same text without the separating dot is rejected. A
     * null or malformed URL throws inside the try and yields false.
     */
    private boolean checkURL(String url) {
        try {
            URL parsedUrl = new URL(url);
            String host = parsedUrl.getHost();
            // 仅限自有域名及其子域名
            if (host.equals("vendor.example") || host.endsWith(".vendor.example")) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Called when a page reaches 100% progress. On a checkURL page it passes "<token_type>
     * <access_token>" to the page's onNativeCallback. With no tokens the argument is a single
     * space. Any exception is swallowed.
     */
    public void setAccessToken() {
        try {
            if (!checkURL(webView.getUrl())) {
                return;
            }
            Tokens tokens = User.getTokens();
            String sid = "";
            String token_type = "";
            if (tokens != null) {
                sid = tokens.getAccess_token();
                token_type = tokens.getToken_type();
            }
            sid = token_type + " " + sid;

            // evaluateJavascript only exists from KitKat on, so older versions run the script as a
            // javascript: URL. The returned value is ignored in both cases.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl("javascript:onNativeCallback('" + sid + "')");
            } else {
                webView.evaluateJavascript("javascript:onNativeCallback('" + sid + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint({"JavascriptInterface", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The headers are filled before any load because loadPageContent reads them. The device id
        // is taken from this activity's context.
        requestHeaders.put("api-key", ChannelUtil.getAPIKEY());
        requestHeaders.put("device-key", DeviceUtils.getDeviceId(this));
        Intent intent = getIntent();
        extraContent = intent.getStringExtra("extra_content");
        launchUrl = intent.getStringExtra("LAUNCH_URL");

        setContentView(R.layout.activity_vlog_web);
        ButterKnife.bind(this);
        topPanel = findViewById(R.id.topPanel);
        // Status bar setup: white bar, dark-mode-aware icons, content fitted to the system
        // windows. showStatusBarState repeats the same setup.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        topPanel.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this::onBackClick);
        mShareBtn.setOnClickListener(this::onShareClick);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pbar_network_error_loading);
        errorView = findViewById(R.id.img_network_error_default);

        closeButton = findViewById(R.id.web_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backResult();
            }
        });

        errorView.setOnClickListener(this::onRetryClick);
        titleView = findViewById(R.id.title);

        rightTitleView = findViewById(R.id.right_tv);

        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightTv();
            }
        });

        String title = intent.getStringExtra("PARAM_TITLE");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            // The only place isAddressPage is set. It applies only when a non-empty title arrives
            // with the intent.
            isAddressPage = "收货信息".equals(title);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The layout listener drives onGlobalLayout, which reports size changes such as the soft
        // keyboard opening to the page.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        File base = WebViewCacheManager.getCacheFileBaseDir();
        webView.getSettings().setDatabaseEnabled(true);
        // Database storage goes into the WebView cache base directory. The path is null when that
        // directory is unavailable.
        webView.getSettings().setDatabasePath(base != null ? base.getAbsolutePath() : null);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs cannot read content from other origins.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Below KitKat images do not load automatically. onPageFinished turns automatic loading on
        // once the first page is done.
        webView.getSettings().setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Network images stay blocked until onPageFinished unblocks them, so the page's text
        // renders before its images.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
        webView.getSettings().setUseWideViewPort(true);// 自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.requestFocus();
        // Page scripts call window.native to reach VlogWebListener, which calls back into the
        // VlogAction methods below. JavaScript interface calls run on a WebView background thread,
        // which is why most of those methods post to the UI thread.
        webView.addJavascriptInterface(new VlogWebListener(VlogWebActivity.this, VlogWebActivity.this), "native");

        webView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Any SSL error cancels the request instead of proceeding with it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            // Returning false lets the WebView itself load every link the page follows.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

            // Runs when each load ends. It hides the spinner, turns image loading on, and applies
            // the error state that was gathered during the load.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

                webView.getSettings().setBlockNetworkImage(false);
                // showErrorView writes errorShown as well, so the next line must reset it
                // afterwards for the following load.
                showErrorView(errorShown);
                errorShown = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the first page started is recorded as homeUrl. Later pages and redirects
                // leave it unchanged.
                if (shouldRecordUrl) {
                    homeUrl = url;
                    shouldRecordUrl = false;
                }
                // The close button is shown for every page except those whose URL contains an
                // allowedHosts entry.
                if (showClose(url)) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                showProgress();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only .apk links on the own domain are downloaded and installed inside the app.
                // Every other download goes to an external ACTION_VIEW handler, and a missing
                // handler is ignored.
                if (url.endsWith(".apk") && checkURL(url)) {
                    Utility.downloadAndInstallApk(VlogWebActivity.this, url, null);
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

        webView.setWebChromeClient(new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1×1 bitmap replaces the WebView's default poster for video elements.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100% the spinner is hidden and the token is offered to the page.
                // onPageFinished may also hide the spinner; hiding it twice is harmless.
                if (100 == newProgress) {
                    hideProgress();
                    setAccessToken();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("title--->", title);
                if (!TextUtils.isEmpty(title)) {
                    String url = view.getUrl();
                    // A title that appears inside the URL is neither shown nor stored, so the
                    // toolbar keeps the previous title.
                    if (!url.contains(title)) {
                        titleView.setText(title);
                        pageTitles.put(view.getUrl(), title);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // 低版本通过标题判断是否为错误页面
                        errorShown = title.contains("404") || title.contains("500") ||
                                title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开");
                    }
                }
            }

            // The page's chooser parameters are ignored: only images are offered. The pick comes
            // back in onActivityResult under request code 1. Returning true tells the WebView this
            // activity will answer the callback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                i.addCategory(Intent.CATEGORY_OPENABLE);

                i.setType("image/*");

                VlogWebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
                return true;
            }
        });
        // When offline at start, the error view is shown, the share button is hidden, and no page
        // or audio is loaded. A later retry calls loadPageContent instead.
        if (Utility.isNetWorkError(context)) {
            networkErrorOnLoad = true;
            mShareBtn.setVisibility(View.GONE);
            showErrorView(true);
        } else {
            pageStartTime = System.currentTimeMillis();
            loadPageContent();
            playBackgroundAudio();
        }
    }

    /**
     * Returns false, which hides the button, when the URL contains any allowedHosts entry, and
     * true for all other URLs.
     */
    private boolean showClose(String urlString) {
        for (String u : allowedHosts) {
            if (urlString.contains(u)) {
                return false;
            }
        }
        return true;
    }

    /**
     * launchUrl takes priority over extraContent. If both are empty, nothing is loaded and the
     * WebView stays blank.
     */
    private void loadPageContent() {
        if (!TextUtils.isEmpty(launchUrl)) {
            webView.loadUrl(launchUrl, checkURL(launchUrl) ? requestHeaders : new HashMap<String, String>());
        } else if (!TextUtils.isEmpty(extraContent)) {
            webView.loadData(extraContent, "text/html;charset=UTF-8", null);
        }
    }

    /**
     * Dispatches by request code. 1 answers the file chooser, 2 reloads the page, the two picker
     * codes start an upload, and 11002 handles a scan result.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(result);
            }
            if (fileCallback != null) {
                // A cancelled or failed pick passes null to the callback. The WebView expects an
                // answer on every chooser call, and both callbacks are cleared afterwards.
                fileCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            }
            singleFileCallback = null;
            fileCallback = null;
        } else if (requestCode == 2) {
            if (webView != null) {
                webView.reload();
            }
        } else if (requestCode == REQUEST_IMAGE_PERMISSION || requestCode == REQUEST_VIDEO_PERMISSION) {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_IMAGE_PERMISSION) {
                    // Only the first Uri is used, because the pickers allow a single selection.
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    if (mSelected == null || mSelected.isEmpty()) {
                        //有可能返回数据为null
                        ToastUtils.showShort("选择图片出错，未选中图片");
                        return;
                    }
                    Uri imgUri = mSelected.get(0);
                    if (imgUri != null) {
                        uploadSelectedImage(imgUri);
                    }
                }
                if (requestCode == REQUEST_VIDEO_PERMISSION) {
                    handleVideoSelected(data);
                }
            }
        } else if (requestCode == 11002) {
            if (resultCode == RESULT_OK) {
                String bundle = data.getExtras().getString("qr_scan_result");
                // Only http or https scan results open in a new VlogWebActivity. Any other text
                // shows a toast instead.
                if (!TextUtils.isEmpty(bundle) && (bundle.startsWith("http://") || bundle.startsWith("https://"))) {
                    start(mActivity, bundle);
                } else {
                    ToastUtils.showLong("二维码无效，请重试！");
                }
            }
        }
    }

    /**
     * The back key is handled here without calling super. A deep-link launch exits through
     * Utility, and every other case goes through goBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Utility.isBackSoureApp()) {
                // 使用了第三方跳转到某个界面，然后用户点击了返回键
                Utility.deeplinkExitApp(this);
                return false;
            }
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (Utility.isBackSoureApp()) {
            // 使用了第三方跳转到某个界面，然后用户点击了返回键
            Utility.deeplinkExitApp(this);
            return;
        }
        goBack();
    }

    /**
     * Walks back through the WebView history, but finishes the activity once the current URL
     * equals homeUrl. Example: open home A, navigate to B, press back to return to A, then press
     * back again at A and the screen closes even if A has older history entries.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            if (homeUrl.equals(webView.getUrl())) {
                backResult();
            } else {
                webView.goBack();
            }
        } else {
            backResult();
        }
    }

    /**
     * Finishes with RESULT_OK and an empty intent, so a caller that used startActivityForResult
     * sees success on every exit path.
     */
    private void backResult() {
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Swaps the WebView and the error image. While the error shows, the fixed vlog title replaces
     * the page title.
     */
    private void showErrorView(boolean show) {
        webView.setVisibility(show ? View.GONE : View.VISIBLE);
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            titleView.setText(getResources().getString(R.string.vlog_title));
        }
        errorShown = show;
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    // 布局高度变化时通知页面
    @Override
    public void onGlobalLayout() {
        // Compares the WebView's height with the visible window height; the soft keyboard shrinks
        // the visible height. Example: with a hit height of 1600 and a visible height of 2200,
        // opening the keyboard drops the visible height to 1400, which sends heightChange(1600 ,
        // 1400).
        Rect visibleFrame = new Rect();
        Rect hitRect = new Rect();
        webView.getWindowVisibleDisplayFrame(visibleFrame);
        webView.getHitRect(hitRect);
        int nContentHeight = hitRect.bottom - hitRect.top;
        int nEditTextContentShowHeight = visibleFrame.bottom - visibleFrame.top;
        if (nContentHeight == lastHitHeight && lastVisibleHeight == nEditTextContentShowHeight) {
            return;
        }
        lastHitHeight = nContentHeight;
        lastVisibleHeight = nEditTextContentShowHeight;
        // %1$d and %2$d take the content height and the visible height, in that order.
        String code = String.format("javascript:heightChange(%1$d , %2$d)", nContentHeight, nEditTextContentShowHeight);
        webView.loadUrl(code);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Asks the page to pause its own video through the JS bridge. Errors are swallowed.
        clientToH5VideoPause();
    }

    private void clientToH5VideoPause() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl("javascript:window.JSBridge.pauseVideo()");
            } else {
                webView.evaluateJavascript("javascript:window.JSBridge.pauseVideo()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        //处理异常数据
        if (uploadDialog != null && uploadDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(uploadDialog).commitNow();
            uploadDialog.initProgress(0);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown: destroy the WebView, release audio focus, stop and reset the shared player
        // only if this screen used it, and clear the WebView cache folder with the current time as
        // an argument.
        super.onDestroy();
        // 销毁邻近记录的数据
        if (pageTitles != null) {
            pageTitles.clear();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        if (!TextUtils.isEmpty(audioPath)) {
            PlayerManager.getInstance().getPlayer().removeListener(mediaListener);
            PlayerManager.getInstance().getPlayer().stop();
            PlayerManager.getInstance().getPlayer().reset();
        }
        WebViewCacheManager.clearCacheFolder(WebViewCacheManager.getCacheFileBaseDir(), System.currentTimeMillis());
    }

    /**
     * True when the app's current activity is any VlogWebActivity instance, so a second instance
     * of this screen on top also counts.
     */
    private boolean isTopActivity() {
        Activity current = AppManager.getInstance().currentActivity();
        return current instanceof VlogWebActivity;
    }

    /**
     * Asks for transient focus on the music stream. The same listener is released in onDestroy.
     */
    private void requestAudioFocus() {
        audioManager.requestAudioFocus
                (audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * With no "audio" extra nothing is registered, so onDestroy also skips the player teardown.
     */
    private void playBackgroundAudio() {
        audioPath = getIntent().getStringExtra("audio");
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        PlayerManager.getInstance().getPlayer().addListener(mediaListener);
        PlayerManager.getInstance().getPlayer().setDataSource(audioPath);
    }


    /**
     * Stores the logged-in user and the tokens, then answers the login call's messageID with the
     * new login state. resultCode is ignored.
     */
    private void onLoginSuccess(int messageID, int resultCode, User user) {
        User.setCurrent(user);
        User.setTokens(user.getSid());
        sendLoginState(messageID);
    }

    /**
     * The page gets the logged-out state only if the user is still logged out. Otherwise this call
     * sends nothing.
     */
    private void onLoginCancelled(int messageID) {
        if (!Utility.getUserStatus()) {
            sendLoginState(messageID);
        }
    }

    /**
     * Does nothing while offline. After a failed first load it calls loadPageContent; otherwise it
     * reloads the current page.
     */
    private void onRetryClick(View view) {
        if (Utility.isNetWorkError(context)) {
            return;
        }
        errorShown = false;
        if (networkErrorOnLoad) {
            loadPageContent();
        } else {
            webView.reload();
        }
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onShareClick(View view) {
        showShareSheet();
    }

    /**
     * Both share targets are offered only when the WeChat app is installed. Otherwise the sheet
     * opens with an empty target list.
     */
    private void showShareSheet() {
        shareSheetShown = true;
        List<ShareBottomPop.Target> targets = new ArrayList<>();
        if (WeChatClient.getInstance(this).isWXAppInstalled()) {
            targets.add(ShareBottomPop.Target.WECHAT);
            targets.add(ShareBottomPop.Target.MOMNET);
        }
        new ShareBottomPop(this, buildShareContent(), targets, webType, false).show();
    }

    /**
     * Builds the toolbar share content: a fixed title, text and image, with the launch URL as the
     * link.
     */
    public Share buildShareContent() {
        Share share = new Share();
        share.setTitle("童谣乐园全网搜寻高质量人类幼崽，上传视频领100,000元奖金！");
        share.setContent("萌宝大赛火热进行中！！！");
        share.setImageUrl("https://static.vendor.example/vlog/vlog_share_kv_01.jpg");
        share.setUrl(launchUrl);
        return share;
    }

    /**
     * Shows the top panel again, acknowledges the call, and restores the white status bar setup
     * used in onCreate.
     */
    private void showStatusBarState(int messageID) {
        //恢复状态栏，
        topPanel.setVisibility(View.VISIBLE);
        sendMessageId(messageID);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

    }

    private void showShareButtonState(int messageID) {
        mShareBtn.setVisibility(View.VISIBLE);
        sendMessageId(messageID);
    }

    /**
     * Opens the login screen. The success and cancel handlers both carry requestId, so the reply
     * goes to the page call that asked for it.
     */
    private void showLoginDialog(int requestId) {
        LoginDialogActivity.startLogin(this, (resultCode, user) -> onLoginSuccess(requestId, resultCode, user), null, () -> onLoginCancelled(requestId), null, null, true);
    }

    /**
     * Sends the reply {"messageID":id} with no data. It is used for calls that need only an
     * acknowledgement.
     */
    private void sendMessageId(int messageID) {
        JSONObject js = new JSONObject();
        try {
            js.put("messageID", messageID);
            sendJsValue(js.toString());
        } catch (JSONException e) {

        }
    }

    /**
     * Builds {"messageID":id,"data":{...}}. sid and authorization are filled only when the current
     * page passes checkURL. isAuthenticated is true only when mobile_bind is "1". JSONObject.put
     * with a null value removes the key, so a logged-out payload has no userID, userAvatarURL,
     * userName or sid keys.
     */
    private void sendLoginState(int messageID) {
        try {
            JSONObject js = new JSONObject();
            js.put("messageID", messageID);
            JSONObject data = new JSONObject();
            boolean isAuthenticated = false;
            boolean ownPage = webView != null && checkURL(webView.getUrl());
            User user;
            if ((user = User.getCurrent()) != null) {
                data.put("isLogined", true);
                data.put("userID", user.getUid());
                data.put("userAvatarURL", user.getAvatar_url());
                data.put("userName", user.getNickname());
                Tokens tokens = User.getTokens();
                if (tokens != null && ownPage) {
                    data.put("sid", tokens.getToken_type() + " " + tokens.getAccess_token());
                } else {
                    data.put("sid", "");
                }
                isAuthenticated = TextUtils.equals("1", user.getMobile_bind());
            } else {
                data.put("isLogined", false);
                data.put("userID", null);
                data.put("userAvatarURL", null);
                data.put("userName", null);
                data.put("sid", null);
                isAuthenticated = false;
            }
            data.put("isAuthenticated", isAuthenticated);
            data.put("deviceKey", DeviceUtils.getDeviceId(AppContext.getApplication()));
            data.put("version", RetrofitAdapter.getVersion());
            data.put("channel", ChannelUtil.getChannel());
            // Sends "<api key>:Android" to own-domain pages and an empty string to all other
            // pages.
            data.put("authorization", ownPage ? ChannelUtil.getAPIKEY() + ":Android" : "");
            js.put("data", data);
            sendJsValue(js.toString());
        } catch (JSONException e) {

        }
    }

    /**
     * Opens the feedback URL in the general WebActivity and acknowledges the call at once, without
     * waiting for that screen.
     */
    private void openFeedback(int messageID) {
        String feedbackUrl = Utility.getFeedBackUrl(mActivity);
        WebActivity.start(mActivity, feedbackUrl);
        sendMessageId(messageID);
    }

    /**
     * Replies with {"messageID":id,"data":{"isOffline":bool}}, using the current network check.
     */
    private void sendNetworkStatus(int messageID) {
        JSONObject js = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("isOffline", Utility.isNetWorkError(context));
            js.put("messageID", messageID);
            js.put("data", data);
            sendJsValue(js.toString());
        } catch (JSONException e) {

        }
    }

    /**
     * Decodes the picked image with Glide, writes it as a file into the "video-cache" directory,
     * and uploads that file as an image. If no file is written, nothing is uploaded and no reply
     * is sent.
     */
    private void uploadSelectedImage(Uri select) {
        LogUtils.e("fileUpInfo --> selected Image : " + select.toString());
        Glide.with(this).asBitmap().load(select)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        File file = BitmapUtil.bitmap2File(resource, StorageUtils.getFileDirectory(VlogWebActivity.this, "video-cache"));
                        if (file != null) {
                            uploadFile(file.getAbsolutePath(), REQUEST_IMAGE_PERMISSION);
                        }
                    }
                });
    }

    /**
     * Needs both the Uri list and the path list to be non-empty. Only the first path is uploaded;
     * the Uri is just logged.
     */
    private void handleVideoSelected(Intent data) {
        List<Uri> mSelected = Matisse.obtainResult(data);
        List<String> pathList = Matisse.obtainPathResult(data);
        if (mSelected != null && !mSelected.isEmpty() && pathList != null && !pathList.isEmpty()) {
            Uri videoImgUri = mSelected.get(0);
            String videoPath = pathList.get(0);
            LogUtils.e("fileUpInfo --> videoImgUri : " + videoImgUri + " ; videoPath : " + videoPath);
            uploadFile(videoPath, REQUEST_VIDEO_PERMISSION);
        } else {
            ToastUtils.showShort("选中的视频错误，选中信息为空...");
        }
    }

    /**
     * Stores the type first, because the permission callback reads tempRequestMessageID to choose
     * the picker. Android 13 and above asks for the image or video media permission, and older
     * versions ask for external storage read.
     */
    private void requestUploadPermission(int typeVideoOrImg) {
        tempRequestMessageID = typeVideoOrImg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelperKt.requestPermission(this, typeVideoOrImg == REQUEST_IMAGE_PERMISSION
                            ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_MEDIA_VIDEO,
                    (hasPermission, prompted) -> retryPendingUpload(hasPermission, prompted));
        } else {
            PermissionHelperKt.requestPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    (hasPermission, prompted) -> retryPendingVideoUpload(hasPermission, prompted));
        }
    }

    @Override
    public void shareVlog(int messageID, String paramsDic) {
        // Parses destination, linkURL, imageURL, title and content from paramsDic. optString turns
        // missing keys into empty strings. When offline only a toast shows and the page gets no
        // reply. The pending flag and ID are set before parsing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 if (paramsDic == null) {
                      return;
                 }
                 if(Utility.isNetWorkError(mActivity)){
                      ToastUtils.showShort(mActivity.getString(R.string.net_work_share_button_error_title));
                 }else {
                      awaitingShareResult = true;
                      shareRequestId = messageID;
                      try {
                           JSONObject js = new JSONObject(paramsDic);
                           String shareChannel = js.optString("destination");
                           String linkURL = js.optString("linkURL");
                           String imageURL = js.optString("imageURL");
                           String title = js.optString("title");
                           String content = js.optString("content");
                           Share share = new Share();
                           share.setTitle(title);
                           share.setUrl(linkURL);
                           share.setContent(content);
                           share.setImageUrl(imageURL);
                           shareToChannel(shareChannel, share);
                      } catch (JSONException e) {
                      }
                 }
            }
        });
    }

    /**
     * Answers a pending shareVlog request with success, then clears the share sheet flag.
     */
    public void onEventMainThread(ShareSuccessEvent event) {
        if (awaitingShareResult) {
            awaitingShareResult = false;
            sendShareResult(shareRequestId, true);
        }
        onShareChannelChanged(event.getChannel());
    }

    /**
     * Answers a pending shareVlog request with a failure result, then clears the share sheet flag.
     */
    public void onEventMainThread(ShareCancelEvent event) {
        if (awaitingShareResult) {
            awaitingShareResult = false;
            sendShareResult(shareRequestId, false);
        }
        onShareChannelChanged(event.getChannel());
    }

    /**
     * Maps the page's destination name to a WeChat message or Moments share. "QQMessage" and any
     * unknown destination share nothing. optString never returns null, so the string switch cannot
     * throw.
     */
    private void shareToChannel(String shareChannel, Share share) {
        final String WeChat = "wechatMessage";
        final String WeChatMoments = "wechatMoments";
        final String QQ = "QQMessage";
        switch (shareChannel) {
            case WeChat:
                if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
                    ToastUtils.showShort(R.string.weixin_share_not_installed);
                    return;
                }
                WeChatClient.getInstance(mActivity).share(share, false, false);
                break;
            case WeChatMoments:
                if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
                    ToastUtils.showShort(R.string.weixin_share_not_installed);
                    return;
                }
                WeChatClient.getInstance(mActivity).share(share, true, false);
                break;
            case QQ:
                break;
        }
    }

    /**
     * Replies with {"messageID":id,"data":{"isSuccessful":bool}}.
     */
    private void sendShareResult(int messageID, boolean isSuccessful) {
        JSONObject js = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("isSuccessful", isSuccessful);
            js.put("messageID", messageID);
            js.put("data", data);
            sendJsValue(js.toString());
        } catch (JSONException e) {

        }
    }

    /**
     * Pastes the JSON text directly into the call, so the page receives an object rather than a
     * string. Example: window.JSBridge.webkitCallback({"messageID":3}).
     */
    private void sendJsValue(String value) {
        LogUtils.e("sendJsValue", "sendValue length : " + value.length());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:window.JSBridge.webkitCallback(" + value + ")");
        } else {
            webView.evaluateJavascript("javascript:window.JSBridge.webkitCallback(" + value + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d("jsReveice-->", value);
                }
            });
        }
    }

    @Override
    public void initialize(int messageID, String paramsDic) {
        // The page's initialize call is answered with the full login state.
        runOnUiThread(() -> initializeJs(messageID));
    }

    @Override
    public void login(int messageID, String paramsDic) {
        runOnUiThread(() -> showLoginDialog(messageID));
    }

    @Override
    public void report(int messageID, String paramsDic) {
        // Acknowledges the call at once. The parameters are not used.
        sendMessageId(messageID);
    }

    @Override
    public void feedBack(int messageID, String paramsDic) {
        runOnUiThread(() -> openFeedback(messageID));
    }

    @Override
    public void onUrlChange(int messageID, String paramsDic) {
        runOnUiThread(() -> handleUrlChange(messageID));
    }

    @Override
    public void jumpTo(int messageID, UnionBean unionBean) {
        // The reply is sent first; the ad click is then handled only when the bean has a click
        // URL.
        runOnUiThread(() -> handleAdJump(messageID, unionBean));
    }

    @Override
    public void hideStatusBar(int messageID, String paramsDic) {
        runOnUiThread(() -> hideStatusBarState(messageID));
    }

    @Override
    public void showStatusBar(int messageID, String paramsDic) {
        runOnUiThread(() -> showStatusBarState(messageID));
    }

    @Override
    public void hideShareButton(int messageID, String paramsDic) {
        runOnUiThread(() -> hideShareButtonState(messageID));
    }

    @Override
    public void showShareButton(int messageID, String paramsDic) {
        runOnUiThread(() -> showShareButtonState(messageID));
    }

    @Override
    public void uploadImage(int messageID, String paramsDic) {
        // The messageID is kept for the later reply. The chain continues through permission,
        // picker, onActivityResult and uploadFile, and ends in sendUploadResult.
        this.callBackImageMessageID = messageID;
        requestUploadPermission(REQUEST_IMAGE_PERMISSION);
    }

    @Override
    public void uploadVideo(int messageID, String paramsDic) {
        // Same chain as uploadImage, but with the video code, so progress is shown in the dialog.
        this.callBackVideoMessageID = messageID;
        requestUploadPermission(REQUEST_VIDEO_PERMISSION);
    }

    @Override
    public void realNameAuthenticate(int messageID, String paramsDic) {
        runOnUiThread(() -> showBindPhoneDialog(messageID));
    }

    /**
     * When the bind-phone dialog returns a result, handleMobileBind runs with the same message ID.
     */
    private void showBindPhoneDialog(int message) {
        VlogBindPhoneDialog bindPhoneDialog = new VlogBindPhoneDialog();
        bindPhoneDialog.addListener(maskStore -> handleMobileBind(message, maskStore));
        bindPhoneDialog.show(getSupportFragmentManager(), VlogBindPhoneDialog.class.getSimpleName());
    }

    private void initializeJs(int messageID) {
        sendLoginState(messageID);
    }

    /**
     * Hides the top panel, acknowledges the call, and switches to a black status bar with white
     * text.
     */
    private void hideStatusBarState(int messageID) {
        // 隐藏状态栏
        topPanel.setVisibility(View.GONE);
        sendMessageId(messageID);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.white)
                .init();
    }

    private void hideShareButtonState(int messageID) {
        mShareBtn.setVisibility(View.GONE);
        sendMessageId(messageID);
    }

    private void handleAdJump(int messageID, UnionBean unionBean) {
        sendMessageId(messageID);
        if (unionBean != null && !TextUtils.isEmpty(unionBean.getClick_url())) {
            AdClickManager.getInstance().dealClick(
                    this, unionBean, "vlog"
            );
        }
    }

    /**
     * Called when the page's URL changes. It shows or hides the error view based on the network,
     * then reports that status to the page.
     */
    private void handleUrlChange(int messageID) {
        // 判断网络
        if (Utility.isNetWorkError(context)) {
            showErrorView(true);
        } else {
            showErrorView(false);
        }
        sendNetworkStatus(messageID);
    }

    /**
     * Sets the dialog's progress when a dialog exists; otherwise it does nothing.
     */
    private void updateUploadProgress(int progressValue) {
        if (uploadDialog != null) {
            uploadDialog.initProgress(progressValue);
        }
    }

    /**
     * Returns silently, with no reply, when the path is empty or the user is logged out. Otherwise
     * it resets the cancel flag, records the type, shows the spinner for images or prepares a
     * fresh dialog for videos, fetches an upload token, and uploads the file with that token.
     */
    private void uploadFile(String path, int typeVideoOrImg) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!Utility.getUserStatus()) {
            return;
        }
        uploadCancelled = false;
        this.tempRequestMessageID = typeVideoOrImg;
        File file = new File(path);
        if (typeVideoOrImg == REQUEST_IMAGE_PERMISSION) {
            //上传图片显示 loading
            showProgress();
        } else if (typeVideoOrImg == REQUEST_VIDEO_PERMISSION) {
            if (uploadDialog == null) {
                uploadDialog = new FileUploadProgressDialogFragment();
                uploadDialog.setDismissListener(this);
            }
            // A dialog still attached from an earlier upload is removed and reset, so show() below
            // can add it again.
            if (uploadDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(uploadDialog).commitNow();
                uploadDialog.initProgress(0);
            }
        }
        User user = User.getCurrent();
        RetrofitAdapter.getInstance().create(FileAPI.class).getFileUpToken(user.getUid()).enqueue(new BaseApiListener<UpLoadTokenInfo>() {
            @Override
            public void onApiSuccess(@Nullable UpLoadTokenInfo data) {
                // A missing or empty token ends the upload through onUploadCancelled. With a valid
                // token, the progress dialog is shown for images as well as videos.
                if (data != null && (!TextUtils.isEmpty(data.getToken()))) {
                    //开始正常上传
                    if (uploadDialog == null) {
                        uploadDialog = new FileUploadProgressDialogFragment();
                        uploadDialog.setDismissListener(VlogWebActivity.this);
                    }
                    uploadDialog.show(getSupportFragmentManager(), FileUploadProgressDialogFragment.class.getSimpleName());
                    String token = data.getToken();
                    try {
                        FileUploadController.getInstance().fileUp(file, token, user.getUid(), new FileUpListener() {
                            @Override
                            public boolean isCancelled() {
                                return uploadCancelled;
                            }

                            @Override
                            public void progress(String key, double percent) {
                                // percent runs from 0 to 1 and is cut down to a whole number.
                                // Example: 0.473 becomes 47. Only video uploads update the dialog.
                                int vvProgress = (int) (percent * 100.0);
                                LogUtils.e("fileUpLoad", "progress : " + vvProgress);
                                if (typeVideoOrImg == REQUEST_VIDEO_PERMISSION) {
                                    updateUploadProgressValue(vvProgress);
                                }
                            }

                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Status 401, a cancelled upload, a server-switch or non-service
                                // response, or a failed response other than 614 each end through
                                // onUploadCancelled. Everything else counts as success.
                                if (info.statusCode == 401) {
                                    onUploadCancelled();
                                    return;
                                }
                                if (info.isCancelled()) {
                                    onUploadCancelled();
                                    return;
                                }
                                if (info.needSwitchServer() || info.isNotQiniu()) {
                                    onUploadCancelled();
                                    return;
                                }
                                if (!info.isOK() && info.statusCode != 614) {
                                    onUploadCancelled();
                                    return;
                                }
                                // The lower-case MD5 of the uploaded file. It stays empty if
                                // hashing throws.
                                String md5 = "";
                                try {
                                    md5 = FileUtils.getFileMD5ToString(file).toLowerCase();
                                } catch (Exception e) {

                                }
                                LogUtils.e("fileUpLoad", "completion path : " + String.format("https://video.vendor-cdn.example/%s", key) + " ; md5 : " + md5);
                                // The public URL is a fixed CDN prefix followed by the returned
                                // key.
                                onUploadComplete(String.format("https://video.vendor-cdn.example/%s", key), md5);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("requestFileUpToken", e.getMessage());
                        onUploadCancelled();
                    }
                } else {
                    Log.e("requestFileUpToken", "error : " + "获取token为空，取消上传...");
                    onUploadCancelled();
                }
            }

            @Override
            public void onApiFailure(@NonNull ApiErrorMessage error) {
                Log.e("requestFileUpToken", "error : " + "获取token为空，取消上传..." + " message : " + error);
                onUploadCancelled();
            }
        });
    }

    /**
     * Sends the success reply before resetting the IDs. runOnUiThread runs at once when already on
     * the UI thread and otherwise posts the reply.
     */
    private void onUploadComplete(String path, String md5) {
        hideProgress();
        dismissUploadDialog();
        runOnUiThread(() -> sendUploadSuccess(path, md5));
        if (tempRequestMessageID == REQUEST_IMAGE_PERMISSION) {
            callBackImageMessageID = -1;
        } else if (tempRequestMessageID == REQUEST_VIDEO_PERMISSION) {
            callBackVideoMessageID = -1;
        }
        tempRequestMessageID = -1;
    }

    /**
     * Same cleanup as onUploadComplete, but sends a failure reply and sets uploadCancelled, so a
     * running upload sees isCancelled return true.
     */
    private void onUploadCancelled() {
        hideProgress();
        dismissUploadDialog();
        runOnUiThread(this::sendUploadFailure);
        if (tempRequestMessageID == REQUEST_IMAGE_PERMISSION) {
            callBackImageMessageID = -1;
        } else if (tempRequestMessageID == REQUEST_VIDEO_PERMISSION) {
            callBackVideoMessageID = -1;
        }
        tempRequestMessageID = -1;
        uploadCancelled = true;
    }

    private void sendUploadSuccess(String path, String md5) {
        sendUploadResult(path, true, md5);
    }

    private void sendUploadFailure() {
        sendUploadResult("", false, null);
    }

    /**
     * Below 95 the real percentage is shown. From 95 to 99 the dialog creeps forward 2 points per
     * callback, capped at 99, and back is disabled. At 100 it shows 100. Example: dialog at 94
     * with progress 96 shows 96, then 97 shows 98, then 98 shows 99.
     */
    private void updateUploadProgressValue(int progress) {
        if (tempRequestMessageID == REQUEST_VIDEO_PERMISSION) {
            boolean uploadFinished = progress >= 95;
            if (!uploadFinished) {
                updateUploadProgress(progress);
            } else {
                // 接近95%的时候，禁止返回键
                int tempInt = getUploadProgress() + 2;
                if (uploadDialog != null) {
                    uploadDialog.setBackEnable(false);
                }
                if (progress <= 99) {
                    updateUploadProgress(Math.min(tempInt, 99));
                }
                if (progress >= 100) {
                    updateUploadProgress(100);
                }
            }
        }
    }

    /**
     * messageID is sent as a string, such as "7", and is "" when no upload type is set. On success
     * an image gets imageURL, and a video gets videoURL and videoMD5. A failure sends only
     * isSuccessful false.
     */
    private void sendUploadResult(String resultPath, boolean resultValue, String resultMD5) {
        JSONObject js = new JSONObject();
        String messageID = "";
        if (tempRequestMessageID == REQUEST_IMAGE_PERMISSION) {
            messageID += callBackImageMessageID;
        } else if (tempRequestMessageID == REQUEST_VIDEO_PERMISSION) {
            messageID += callBackVideoMessageID;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("isSuccessful", resultValue);
            if (resultValue) {
                if (tempRequestMessageID == REQUEST_IMAGE_PERMISSION) {
                    data.put("imageURL", resultPath);
                } else if (tempRequestMessageID == REQUEST_VIDEO_PERMISSION) {
                    data.put("videoURL", resultPath);
                    data.put("videoMD5", resultMD5);
                }
            }

            js.put("messageID", messageID);
            js.put("data", data);
            sendJsValue(js.toString());
        } catch (JSONException e) {

        }
    }

    /**
     * Returns 0 when no dialog exists.
     */
    private int getUploadProgress() {
        return uploadDialog != null ? uploadDialog.getProgress() : 0;
    }

    /**
     * Turns back handling on again and resets the progress before dismissing, so the reused dialog
     * starts clean. Exceptions are swallowed.
     */
    private void dismissUploadDialog() {
        try {
            if (uploadDialog != null && uploadDialog.isAdded()) {
                uploadDialog.setBackEnable(true);
                uploadDialog.initProgress(0);
                uploadDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tapping the right title calls the page's navbarRightBtn with an empty argument. The result
     * and any exception are ignored.
     */
    private void showRightTv() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl("javascript:navbarRightBtn('')");
            } else {
                webView.evaluateJavascript("javascript:navbarRightBtn('')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only clears the share sheet flag; the channel is not used.
     */
    public void onShareChannelChanged(ShareChannel channel) {
        if (shareSheetShown) {
            shareSheetShown = false;
        }
    }

    /**
     * Closing the progress dialog sets the cancel flag, which the upload listener polls through
     * isCancelled.
     */
    @Override
    public void dialogDismiss() {
        uploadCancelled = true;
    }

    /**
     * Opens a single-image picker locked to orientation 1, with capture off. Its result returns to
     * onActivityResult under REQUEST_IMAGE_PERMISSION.
     */
    private void openImagePicker() {
        Matisse.from(VlogWebActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .showSingleMediaType(true)
                .capture(false)
                .forResult(REQUEST_IMAGE_PERMISSION);
    }

    private void openVideoPicker() {
        // Opens a single-video picker filtered by VideoSizeFilter with the limit 524288000. Its
        // result returns under REQUEST_VIDEO_PERMISSION.
        Matisse.from(VlogWebActivity.this).choose(MimeType.ofVideo())
                .addFilter(new VideoSizeFilter(524288000))
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .showSingleMediaType(true)
                .capture(false)
                .forResult(REQUEST_VIDEO_PERMISSION);
    }

    /**
     * Any code other than the two upload codes opens nothing.
     */
    private void dispatchPicker(int pickType) {
        if (pickType == REQUEST_IMAGE_PERMISSION) {
            openImagePicker();
        } else if (pickType == REQUEST_VIDEO_PERMISSION) {
            openVideoPicker();
        }
    }

    /**
     * Kotlin callback, so returning null stands for Unit. When permission is denied nothing opens
     * and the page gets no reply. prompted is ignored.
     */
    Unit retryPendingUpload(Boolean hasPermission, Boolean prompted) {
        if (!hasPermission) {
            return null;
        }
        dispatchPicker(tempRequestMessageID);
        return null;
    }

    /**
     * Same as retryPendingUpload; this one is wired to the storage permission request used below
     * Android 13.
     */
    Unit retryPendingVideoUpload(Boolean hasPermission, Boolean prompted) {
        if (!hasPermission) {
            return null;
        }
        dispatchPicker(tempRequestMessageID);
        return null;
    }

    /**
     * Records the bind result as mobile_bind "1" or "0" and resends the login state, which updates
     * isAuthenticated. With no current user nothing is sent.
     */
    Unit handleMobileBind(int messageID, Boolean maskStore) {
        User user = User.getCurrent();
        if (user != null) {
            user.setMobile_bind(maskStore ? "1" : "0");
            sendLoginState(messageID);
        }
        return null;
    }
}
