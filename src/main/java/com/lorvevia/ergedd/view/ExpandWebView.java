/*
 * Wraps a NestedScrollWebView in a RelativeLayout and loads an introduction page whose address is
 * a base URL followed by a numeric id. The WebViewClient tracks in isError whether the current
 * load failed: it resets the flag when a page starts and sets it on main-frame errors, on a 404 or
 * 500 response for a URL containing the base, and on older Android versions on error-like page
 * titles. When the page finishes, the whole layout is shown or hidden to match and the listener is
 * told. setmUrl chooses the base and must be called before loadIntroduceUrl or reload to affect
 * them.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.util.Log;

public class ExpandWebView extends RelativeLayout {

    @BindView(R.id.custom_webview)
    public NestedScrollWebView mWebView;

    public IWebViewListener listener;

    public int id;
    /**
     * briefUrl is the default base and is also what setmUrl(1) selects.
     */
    public String mUrl = AppUrls.briefUrl;
    private boolean isError;

    public interface IWebViewListener {
        void onPageError(boolean isError);
    }

    public void setListener(IWebViewListener listener) {
        this.listener = listener;
    }

    public ExpandWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        // Children are inflated into this layout and then bound, so mWebView is null until
        // ButterKnife.bind returns.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_expand_webview, this);
        ButterKnife.bind(this);
        initWebview();
    }

    private void initWebview() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        // JavaScript and DOM storage are on, text zoom is fixed at 100 so system font scaling does
        // not resize pages, file access is off, and universal file-URL access is off from API 16.
        mWebView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > 21) {
            // Mixed HTTP content inside HTTPS pages is blocked on versions after 21.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Visibility is set on this whole layout, not only the web view, so a failed page
                // leaves the space collapsed.
                if (!isError) {
                    Log.d("web->", "!onError");
                    setVisibility(View.VISIBLE);
                } else {
                    Log.d("web->", "onError");
                    setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onPageError(isError);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resetting at each start keeps an earlier failure from hiding a new page.
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count; a failing image or script on a page that loaded
                // does not hide it.
                if (request.isForMainFrame()) {
                    isError = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 errors are handled by the request-based overload above, so this one
                // acts only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                isError = true;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Any exception during the check is swallowed and leaves isError as it was.
                try {
                    //这个地方可能会发生异常
                    if (request.getUrl().toString().contains(mUrl) && (404 == statusCode || 500 == statusCode)) {
                        isError = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // With a non-empty URL and no hit-test result, the web view loads the URL itself
                // and claims the navigation; otherwise default handling decides.
                if (!TextUtils.isEmpty(url) && null == hitTestResult) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Before API 23, a title containing 404, 500, Error or one of the two Chinese
                // page-not-found phrases marks the load failed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")
                            || title.contains("找不到网页") || title.contains("网页无法打开")) {
                        isError = true;
                    }
                }
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the web view the request is handled, and no file chooser is
                // opened here.
                return true;
            }
        });
    }

    public boolean isError() {
        return isError;
    }

    /**
     * The id is stored so reload can rebuild the same address; id 12 with base B loads B + "12".
     */
    public void loadIntroduceUrl(int id) {
        this.id = id;
        Log.d("web->", mUrl + id);
        mWebView.loadUrl(mUrl + id);
    }

    public void reload() {
        // reload reuses the last id, which is 0 if loadIntroduceUrl was never called.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl + id);
        }
    }

    /**
     * Types other than 1 or 2 leave the current base unchanged.
     */
    public void setmUrl(int type) {
        if (type == 1) {
            mUrl = AppUrls.briefUrl;
        } else if (type == 2) {
            mUrl = AppUrls.briefVideoUrl;
        }
    }
}
