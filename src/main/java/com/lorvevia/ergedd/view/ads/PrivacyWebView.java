/*
 * A RelativeLayout that inflates a web view and a progress bar, sets up the web view once while it
 * is built, and loads pages on request. Every constructor stores the context and runs init. init
 * inflates the layout, binds both views through PrivacyWebView_ViewBinding, then applies the
 * settings and clients; the settings calls need the bound web view, so that order must hold.
 * reloadView is the only way to load content. The chrome client hides the progress bar when a page
 * reports full progress, and the web view client cancels any load that meets an SSL error.
 */
package com.lorvevia.ergedd.view.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.MyWebView;

import java.util.HashMap;

public class PrivacyWebView extends RelativeLayout {

    private final String privacyWebTag = "privacy_web";

    private final Context mContext;

    @BindView(R.id.distribute_webview)
    public MyWebView mCustomWebview;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;

    public PrivacyWebView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PrivacyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PrivacyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views as children, so the ids
        // bound next are found inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_permission_webview, this);

        // Fills mCustomWebview and progressBar, which stay null until this runs, so initWebView
        // must come after it.
        ButterKnife.bind(this);

        initWebView();
    }

    private void initWebView() {
        mCustomWebview.getSettings().setJavaScriptEnabled(true);
        // Fixed at 100 percent so page text is neither scaled up nor down.
        mCustomWebview.getSettings().setTextZoom(100);
        //设置开启DOM存储空间
        mCustomWebview.getSettings().setDomStorageEnabled(true); // 开启DOM存储
        mCustomWebview.getSettings().setAllowFileAccess(false); // 禁用文件访问
        mCustomWebview.getSettings().setUseWideViewPort(true); // 支持 viewport
        mCustomWebview.getSettings().setLoadWithOverviewMode(true); // 缩放到全屏显示
        mCustomWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mCustomWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mCustomWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mCustomWebview.getSettings().setBlockNetworkImage(false);
        mCustomWebview.getSettings().setGeolocationEnabled(true);
        mCustomWebview.getSettings().setLoadWithOverviewMode(true);
        mCustomWebview.getSettings().setUseWideViewPort(true);
        // This is set after SINGLE_COLUMN above, so NARROW_COLUMNS is the layout algorithm in
        // effect.
        mCustomWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mCustomWebview.requestFocus();
        mCustomWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Cancelling tells the WebView not to proceed, so a page with a certificate
                    // error does not load; the null check skips this when no handler is passed.
                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        mCustomWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the value 100 hides the bar, and nothing here shows it again, so it stays
                // hidden for later loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true claims the request, so the WebView opens no chooser of its own.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    /**
     * A null or empty url is ignored. The view is MATCH_PARENT on both sides, and the page loads with
     * no extra headers.
     */
    public void reloadView(String url) {
        if (!TextUtils.isEmpty(url)) {
            // These params are set again on each load, so the web view fills this layout whatever
            // params it had before.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mCustomWebview.setLayoutParams(params);
            mCustomWebview.loadUrl(url, new HashMap<>());
        }
    }

}
