/*
 * Hosts an H5 page in a WebView, loading either the LAUNCH_URL extra or raw HTML from
 * extra_content, and exposes NativeBridge to page JavaScript under the name native. The
 * WebViewClient tracks the current URL and whether the main frame failed. goBack uses that to
 * choose between finishing with RESULT_OK and asking the page to go back through its own
 * that.goBack(). checkURL gates request headers carrying the API and device keys, in-app APK
 * installs and the token JSON returned by clientToH5. A picked file comes back through
 * onActivityResult with request code 1, and any other pause followed by a resume reloads the page.
 */
package com.lorvevia.ergedd.ui.phone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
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
import android.widget.TextView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.H5ParamsInfo;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import java.net.URL;
import java.util.HashMap;

public class LotteryWebActivity extends UIBaseActivity {
    public Context context;
    public String content;
    /**
     * Filled once in onCreate. It is sent only with URLs that pass checkURL, and every other URL
     * gets an empty map.
     */
    public HashMap<String, String> headers = new HashMap<String, String>();
    public WebView webView;
    public TextView titleView;
    public ProgressBar loadingBar;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView messageView;
    public String launchUrl;
    public ValueCallback<Uri> filePathCallback;
    /**
     * Holds the chooser callback between onShowFileChooser and onActivityResult, and is cleared
     * once it has been answered.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    public String webType = "web";
    /**
     * Stays false until a page finishes without a main-frame error, and goBack finishes the
     * activity while it is false.
     */
    public boolean loadSuccess;
    public boolean loadError;
    public boolean needUpdateIcon = false;
    public boolean sourceReported = false;
    public boolean fromSource = false;
    /**
     * Set on every pause. onActivityResult clears it for the file chooser so the following resume
     * does not reload.
     */
    public boolean paused = false;
    public String source = "";
    /**
     * Written on the UI thread in onPageStarted and read by clientToH5, which WebView calls on its
     * JavaScript bridge thread. Volatile makes the latest URL visible across those threads.
     */
    private volatile String pageUrl;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        headers.put("api-key", ChannelUtil.getAPIKEY());
        headers.put("device-key", DeviceUtils.getDeviceId(this));
        content = getIntent().getStringExtra("extra_content");
        launchUrl = getIntent().getStringExtra("LAUNCH_URL");
        setContentView(R.layout.activity_lottery_web);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backResult();
            }
        });

        webView = findViewById(R.id.webview);
        loadingBar = findViewById(R.id.pbar_network_error_loading);
        messageView = findViewById(R.id.lottery_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 18 and below lack evaluateJavascript, so the call is sent as a javascript:
                // URL instead. The result is ignored in both cases.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    webView.loadUrl("javascript:that.reqDataAwardRecord()");
                } else {
                    webView.evaluateJavascript("javascript:that.reqDataAwardRecord()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
        titleView = findViewById(R.id.title);
        String title = getIntent().getStringExtra("PARAM_TITLE");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        fromSource = getIntent().getBooleanExtra("extra_source", false);
        source = getIntent().getStringExtra("PARAM_SOURCE");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        // Local file access is turned off. Mixed content is blocked only on API levels above
        // Lollipop, as the version check below decides.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBlockNetworkImage(false);
        // Page scripts reach these methods as window.native. clientToH5 answers only while pageUrl
        // passes checkURL.
        webView.addJavascriptInterface(new NativeBridge(), "native");
        webView.setWebViewClient(new WebViewClient() {
            public String lastUrl;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadSuccess mirrors loadError for the page that just finished. For example, a
                // main-frame error earlier in the load leaves loadSuccess false, so the back
                // button then finishes the activity.
                if (loadError) {
                    loadSuccess = false;
                } else {
                    loadSuccess = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start records the URL for the navigation check and for clientToH5, and
                // clears the error flag so an earlier failure does not carry over.
                lastUrl = url;
                pageUrl = url;
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the WebResourceRequest overload below sets loadError, and only for
                // the main frame. This deprecated overload returns early there so it does not act
                // as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                loadError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation to the URL that just started is loaded again by hand, with headers
                // only when it is trusted, and marked as handled. Any other URL takes the default
                // path, where the WebView loads it without the custom headers.
                if (lastUrl != null && lastUrl.equals(url)) {
                    view.loadUrl(url, checkURL(url) ? headers : new HashMap<String, String>());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    loadError = true;
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // An APK on a trusted host is downloaded and installed inside the app, with a
                // short toast. Anything else, including APKs from other hosts, goes to another app
                // through ACTION_VIEW, and nothing happens when no app can open it.
                if (url.endsWith(".apk") && checkURL(url)) {
                    //直接使用应用内部的下载
                    Utility.downloadAndInstallApk(LotteryWebActivity.this, url, null);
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
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // At 100 percent the loading bar is hidden, and the back icon is reset through
                // updateView(false) if needUpdateIcon was set. sourceReported is set at most once,
                // and only when the page was opened with extra_source.
                if (progress == 100) {
                    if (fromSource && !sourceReported) {
                        sourceReported = true;
                    }
                    if (needUpdateIcon) {
                        needUpdateIcon = false;
                        updateView(needUpdateIcon);
                    }
                    loadingBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Empty page titles keep the current title, such as the one from PARAM_TITLE.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means the callback must be answered even on cancel, which
                // onActivityResult does for request code 1. Only images are offered.
                filePathCallbacks = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
                return true;
            }
        });
        // launchUrl wins over content, and when both are empty the WebView stays blank.
        if (!TextUtils.isEmpty(launchUrl)) {
            webView.loadUrl(launchUrl, checkURL(launchUrl) ? headers : new HashMap<String, String>());
        } else if (!TextUtils.isEmpty(content)) {
            webView.loadData(content, "text/html;charset=UTF-8", null);
        }

    }


    /**
     * Finishes with RESULT_OK and an empty intent. The close button, the bridge's onResult and
     * goBack all end here.
     */
    public final void backResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Accepts the exact host or any subdomain. For example, a.kidsongs.example passes, while
     * kidsongs.example.other and xkidsongs.example fail because they neither equal the host nor
     * end with the dot-prefixed suffix. A null, relative or malformed URL throws inside the try
     * and yields false.
     */
    public final boolean checkURL(String url) {
        try {
            URL parsed = new URL(url);
            String host = parsed.getHost();
            // only the site itself and its subdomains count as trusted
            return host.equals("kidsongs.example") || host.endsWith(".kidsongs.example");
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Builds the JSON handed to the page. sid joins the token type and access token with a space,
     * so type T and token X give "T X", and with no tokens it is a single space. Any exception
     * returns an empty string.
     */
    public final String formatJson() {
        String content = "";
        try {
            Tokens tokenInfo = User.getTokens();
            String access_token = "";
            String token_type = "";
            if (tokenInfo != null) {
                access_token = tokenInfo.getAccess_token();
                token_type = tokenInfo.getToken_type();
            }

            String sid = token_type + " " + access_token;
            String uid = "";
            User user = User.getCurrent();
            if (user != null) {
                uid = user.getUid();
            }


            H5ParamsInfo h5ParamsInfo = new H5ParamsInfo();
            h5ParamsInfo.setSid(sid);
            h5ParamsInfo.setUid(uid);
            h5ParamsInfo.setOs("android");
            h5ParamsInfo.setVersion(ChannelUtil.getVersion());
            h5ParamsInfo.setUser_agent(AppUrls.appInfo);
            h5ParamsInfo.setDevice_key(DeviceUtils.getDeviceId(AppContext.getApplication()));
            h5ParamsInfo.setAuthorization(ChannelUtil.getAPIKEY() + ":Android");
            h5ParamsInfo.setChannel(ChannelUtil.getChannel());

            content = JSONUtil.toJSON(h5ParamsInfo);
        } catch (Exception ex) {
        }
        return content;
    }

    public final void goBack() {
        // Before any page has loaded successfully the activity finishes here. The JavaScript back
        // call below still runs within the same call.
        if (!loadSuccess) {
            backResult();
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:that.goBack()");
        } else {
            webView.evaluateJavascript("javascript:that.goBack()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // A cancel or missing data passes null to either callback. Both
            // callbacks are cleared so each is answered only once, and paused is cleared so the
            // resume that follows keeps the page and the picked file. Request code 2 reloads the
            // page.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
            }
            if (filePathCallbacks != null) {
                Uri[] results = result == null ? null : new Uri[]{result};
                filePathCallbacks.onReceiveValue(results);
            }
            filePathCallback = null;
            filePathCallbacks = null;
            paused = false;
        } else if (requestCode == 2) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to goBack without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return after a pause reloads the page, except the return from the file chooser.
        if (paused) {
            webView.reload();
        }
    }

    /**
     * Posts to the UI thread so bridge and chrome callbacks can call it. True shows the finish
     * icon and false shows the normal back icon.
     */
    public final void updateView(final boolean isSuccess) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isSuccess) {
                    backButton.setImageResource(R.drawable.integral_exchange_success_finish);
                } else {
                    backButton.setImageResource(R.drawable.icon_common_back);
                }
            }
        });
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, which is why
     * view changes are posted to the views.
     */
    public class NativeBridge {

        @JavascriptInterface
        public void dmDataH5(String matedata, String id) {
            if (matedata.equals("script")) {
                id.equals("draw1");
            }
        }

        @JavascriptInterface
        public void onResult() {
            backResult();
        }

        @JavascriptInterface
        public String clientToH5() {
            // Before any page has started, pageUrl is null, so checkURL fails and an empty string
            // comes back.
            if (!checkURL(pageUrl)) {
                return "";
            }
            return formatJson();
        }

        @JavascriptInterface
        public void toCopy(String copyText) {
            // Puts the page's text on the clipboard and confirms with a long toast.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyText);
            cmb.setPrimaryClip(mClipData);

            ToastUtils.showLong("操作成功");
        }

        @JavascriptInterface
        public void setTitleH5(final String title) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(title);
                }
            });

        }

        @JavascriptInterface
        public void showButtonH5(String name, final boolean show) {
            // Only the name lottery_message is handled, and any other name is ignored.
            if (name.equals("lottery_message")) {
                messageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (show) {
                            messageView.setVisibility(View.VISIBLE);
                        } else {
                            messageView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void reportWarehouseAll(String id, String data) {

        }
    }
}
