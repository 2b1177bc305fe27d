/*
 * Hosts a WebView page screen that subclasses customize through open hooks. onCreate reads the
 * target from the intent, inflates the layout, sets up the bars, toolbar and WebView, and then
 * loads either a URL or raw HTML. The WebViewClient and WebChromeClient share the hasError flag:
 * error callbacks, and before Android M the page title, set it, and onPageFinished uses it to swap
 * the WebView for an error image and then clears it. A JavaScript bridge from createListener and
 * createJsBridge stays attached only while the page URL passes checkURL. Back presses walk the
 * WebView history until the first loaded URL is shown, then finish with RESULT_OK.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.WebViewCacheManager
import com.lorvevia.ergedd.view.vlog.listener.BaseWebJavaScript
import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener
import com.lorvevia.ergedd.ui.phone.activity.web.JsBridgeCallbacks
import java.net.URL

/**
 * Acts as its own click listener for the back button and as a layout listener on the WebView, so
 * size changes can be reported to the page.
 */
open class BaseWebActivity : UIBaseActivity(), View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Filled by parseIntent; if still empty, loadPage asks getInitialUrl, which by default returns
     * this same field.
     */
    protected open var launchUrl: String? = null
    /**
     * Raw HTML from the intent, loaded only when no URL is available.
     */
    private var content: String? = null
    /**
     * Set by the error callbacks during a load and read once in onPageFinished, which then resets
     * it, so each load starts clean.
     */
    private var hasError = false
    /**
     * URL of the first page started in this activity; goBack finishes the screen instead of going
     * back once this URL is showing again.
     */
    private var currentUrl: String? = null
    /**
     * Last reported pair of sizes, so onGlobalLayout calls the page only when one of them changes.
     */
    private var lastHeight = 0
    private var lastWidth = 0
    /**
     * Kept so updateJsBridge can re-add the same bridge object after it was removed for another
     * host.
     */
    private var webJsBridge: BaseWebJavaScript? = null

    /**
     * Views are looked up lazily, so none may be touched before setContentView runs in onCreate.
     */
    val webView by lazy { findViewById<WebView>(R.id.webview) }
    protected val backView by lazy { findViewById<ImageView>(R.id.back) }
    protected open val closeView by lazy { findViewById<ImageView>(R.id.web_close) }
    protected open val titleView by lazy { findViewById<TextView>(R.id.title) }
    private val rightTextView by lazy { findViewById<TextView>(R.id.right_tv) }
    protected val topPanel by lazy { findViewById<RelativeLayout>(R.id.topPanel) }
    protected val errorImage: View? by lazy { findViewById<View>(R.id.img_network_error_default) }
    protected val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.pbar_network_error_loading) }

    /**
     * Subclasses may fill this; loadPage sends these headers only when the launch URL passes
     * checkURL, and an empty map otherwise.
     */
    protected val extraHeaders: HashMap<String, String> = HashMap()

    protected open fun getInitialUrl(): String? = launchUrl

    protected open fun isUserAgentOverride() = true

    protected open fun getLayoutId(): Int = R.layout.activity_base_web

    /**
     * Read from the "source" extra; subclasses can read it but only this class sets it.
     */
    protected var source: String? = ""
        private set
    /**
     * True until the first onPageStarted, which records that URL in currentUrl.
     */
    private var firstLoad = true

    protected open fun onPostInit() {

    }

    protected open fun isTopPanelHidden(): Boolean = false

    protected open fun onInitViews() {

    }

    protected fun initViews() {
        onInitViews()
    }

    protected open fun initImmersionBar() {
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar()
            .titleBarMarginTop(topPanel)
            .transparentNavigationBar()
            .statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(R.color.black)
            .navigationBarColor(R.color.white)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    /**
     * Both "LAUNCH_URL" and "url" extras are accepted; "url" is used only when "LAUNCH_URL" is
     * missing or empty.
     */
    protected open fun parseIntent() {
        launchUrl = intent.getStringExtra("LAUNCH_URL")
        source = intent.getStringExtra("source")
        content = intent.getStringExtra("content")

        if (TextUtils.isEmpty(launchUrl)) {
            launchUrl = intent.getStringExtra("url")
        }
    }

    protected open fun initToolbar() {
        topPanel.visibility = if (isTopPanelHidden()) View.GONE else View.VISIBLE
        backView.setOnClickListener(this)
    }

    protected open fun getJsInterfaceName(): String = "native"

    /**
     * Returning null, the default, means no JavaScript bridge is created at all.
     */
    protected open fun createListener(): BaseWebListener? = null

    protected open fun getCacheMode(): Int = WebSettings.LOAD_DEFAULT

    protected open fun createJsBridge(
        context: Context,
        listener: BaseWebListener
    ): BaseWebJavaScript {
        return BaseWebJavaScript(context, listener)
    }

    @SuppressLint("JavascriptInterface")
    protected fun initWebView() {
        // Inside this block, this refers to the WebView, so the activity is named explicitly where
        // it is needed.
        with(webView) {
            viewTreeObserver.addOnGlobalLayoutListener(this@BaseWebActivity)
            settings.javaScriptEnabled = true
            settings.cacheMode = getCacheMode()
            settings.textZoom = 100
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

            WebViewCacheManager.cacheFileBaseDir

            settings.domStorageEnabled = true //缓存

            settings.allowFileAccess = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.allowUniversalAccessFromFileURLs = false
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // Images are blocked while the page loads and unblocked in onPageFinished, so text can
            // render before images are fetched.
            settings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.mediaPlaybackRequiresUserGesture = false
            }
            settings.blockNetworkImage = true

            settings.setGeolocationEnabled(true)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            // Subclasses can return false from isUserAgentOverride to keep the WebView's default
            // user agent.
            if (isUserAgentOverride()) {
                settings.userAgentString = AppUrls.APP_INFO
            }

            requestFocus()
            // The bridge is registered here, but updateJsBridge later adds or removes it on each
            // navigation depending on the host.
            val listener = createListener()
            listener?.let {
                val jsBridge = createJsBridge(this@BaseWebActivity, it)
                jsBridge?.let {
                    webJsBridge = jsBridge
                    addJavascriptInterface(jsBridge, getJsInterfaceName())
                }
            }
            webViewClient = object : WebViewClient() {
                // Hides the spinner, unblocks images, shows either the page or the error image
                // from the flag gathered during the load, and then clears the flag for the next
                // load.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    hideProgress()
                    if (!settings.loadsImagesAutomatically) {
                        settings.loadsImagesAutomatically = true
                    }
                    this@with.settings.blockNetworkImage = false
                    setWebViewVisible(hasError)
                    hasError = false
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The bridge is checked again here, since redirects and history navigation can
                    // reach onPageStarted without shouldOverrideUrlLoading.
                    updateJsBridge(url)
                    if (firstLoad) {
                        currentUrl = url
                        firstLoad = false
                    }

                    // The close button follows showClose, which hides it for URLs containing one
                    // of TRUSTED_HOSTS unless isAlwaysShowClose is true.
                    if (showClose(url)) {
                        closeView.visibility = View.VISIBLE
                    } else {
                        closeView.visibility = View.GONE
                    }
                    showProgress()
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Only a main-frame failure counts; a failed image or script in a working page
                    // leaves the page visible.
                    if (request?.isForMainFrame == true) {
                        hasError = true
                    }
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // Any certificate error cancels that load, so the page or resource is never
                    // shown over a bad TLS connection.
                    handler.cancel()
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    if (url.startsWith("tel://")) {
                        try {
                            val intent =
                                Intent("android.intent.action.VIEW", Uri.parse(url))
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            return true
                        }
                    }
                    // Returning false lets the WebView load the URL itself, after the bridge has
                    // been matched to the new host.
                    updateJsBridge(url)
                    return false
                }

                @Suppress("DEPRECATION")
                @Deprecated("Deprecated in Java")
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // From M on, the request-based overload above handles errors, so this one sets
                    // the flag only on older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        return
                    }
                    hasError = true
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // The spinner is hidden at 100 percent even if onPageFinished is late or never
                    // comes.
                    if (newProgress == 100) {
                        hideProgress()
                    }
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    Log.d("title--->", title)
                    if (!TextUtils.isEmpty(title)) {
                        if (view.url?.contains(title) == false) {
                            titleView.text = title
                        }
                        // Before M the error callbacks are unreliable, so detect error pages by title
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // Any of these words in the title, such as "404 Not Found", marks the
                            // load as failed, which onPageFinished then turns into the error
                            // image.
                            hasError =
                                title.contains("404")
                                        || title.contains("500")
                                        || title.contains("Error")
                                        || title.contains("找不到网页")
                                        || title.contains("网页无法打开")
                        }
                    }
                }
            }

            setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
                if (url.endsWith(".apk") && checkURL(url)) {
                    Utility.downloadAndInstallApk(this@BaseWebActivity, url, null)
                    ToastUtils.showShort("开始下载App")
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }

            }
        }
    }

    protected open fun pauseWebViewLater() {
        // Posting delays the call until the WebView's message queue runs it, after any layout or
        // load work already queued.
        webView.post {
            JsBridgeCallbacks.instance.postRefreshUserData(webView)
        }
    }

    protected open fun backResult() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    protected open fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    protected open fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    fun checkURL(url: String?): Boolean {
        return try {
            val host = URL(url).host
            host == "songs.example" || host.endsWith(".songs.example")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Adds the bridge for URLs that pass checkURL and removes it for any other, so only those
     * hosts can reach native methods; it does nothing when no bridge was created.
     */
    private fun updateJsBridge(url: String?) {
        val bridge = webJsBridge ?: return
        if (checkURL(url)) {
            webView.addJavascriptInterface(bridge, getJsInterfaceName())
        } else {
            webView.removeJavascriptInterface(getJsInterfaceName())
        }
    }

    /**
     * Shows exactly one of the WebView and the error image; errorImage may be missing from a
     * subclass layout, hence the safe call.
     */
    private fun setWebViewVisible(hasError: Boolean) {
        webView.visibility = if (hasError) View.GONE else View.VISIBLE
        errorImage?.visibility = if (hasError) View.VISIBLE else View.GONE
        this.hasError = hasError
    }

    /**
     * Runs on the UI thread because it can also be called from JavaScript bridge threads. For
     * example, if currentUrl is page A and the user went A to B, back shows A; pressing back again
     * finishes even though history exists.
     */
    open fun goBack() {
        runOnUiThread {
            if (webView != null && webView.canGoBack()) {
                if (currentUrl == webView.url) {
                    backResult()
                } else {
                    webView.goBack()
                }
            } else {
                backResult()
            }
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onClick(v: View) {
        when (v) {
            backView -> {
                goBack()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent is parsed before any view work so hooks such as isTopPanelHidden can rely on
        // launchUrl and source.
        parseIntent()
        setContentView(getLayoutId())
        initImmersionBar()
        initViews()
        initToolbar()
        // The WebView clients and bridge must be set up before loadPage, or the first page would
        // load without them.
        initWebView()
        onPostInit()
        loadPage()
    }

    protected fun loadPage() {
        if (TextUtils.isEmpty(launchUrl)) {
            launchUrl = getInitialUrl()
        }

        if (!TextUtils.isEmpty(launchUrl)) {
            launchUrl?.let {
                // Headers can carry private values, so other hosts get an empty map;
                // updateJsBridge runs before loadUrl so the bridge matches the first page too.
                val headers = if (checkURL(launchUrl)) extraHeaders else HashMap()
                updateJsBridge(it)
                webView.loadUrl(it, headers)
            }
        } else if (!TextUtils.isEmpty(content)) {
            content?.let {
                // With a null encoding the HTML string is taken as URL-encoded text; the charset
                // is given in the MIME type.
                webView.loadData(it, "text/html;charset=UTF-8", null)
            }
        }
    }

    /**
     * Calls the page function heightChange with two numbers, the WebView hit-rect height and the
     * visible window frame height, but only when the pair differs from the last one sent; for
     * example, a keyboard opening changes the second value and triggers one call.
     */
    override fun onGlobalLayout() {
        val screenRect = Rect()
        val rect = Rect()
        val screenHeight: Int
        val screenWidth: Int
        webView.getWindowVisibleDisplayFrame(screenRect)
        webView.getHitRect(rect)
        screenHeight = rect.bottom - rect.top
        screenWidth = screenRect.bottom - screenRect.top
        if (screenHeight == lastHeight && lastWidth == screenWidth) {
            return
        }
        lastHeight = screenHeight
        lastWidth = screenWidth
        val call = String.format("javascript:heightChange(%1\$d , %2\$d)", screenHeight, screenWidth)
        webView.loadUrl(call)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key always goes through goBack instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    protected open fun isAlwaysShowClose(): Boolean {
        return false
    }

    /**
     * Uses a plain substring test on the whole URL, unlike checkURL, so a URL with one of these
     * host names anywhere in it, even in its query, hides the close button.
     */
    private fun showClose(url: String): Boolean {
        if (isAlwaysShowClose()) {
            return true
        }

        for (trustedHost in TRUSTED_HOSTS) {
            if (url.contains(trustedHost)) {
                return false
            }
        }
        return true
    }

    companion object {
        private val TRUSTED_HOSTS = arrayOf("songs.example", "songs-mirror.example", "songs-portal.example")
    }

    /**
     * Returns false so the base activity does not set up its own bar styling; initImmersionBar
     * handles the bars here instead.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
