/*
 * Hosts a web page in a WebView and connects it to native features. The page calls into
 * WebJsInterface, which forwards each request to the WebActionListener built in createListener,
 * and native results go back by running functions on the page's JSBridgeCallback object. Pause,
 * resume and back events are sent to the page through the same object with callback id -1. Share
 * requests open a WeChatShareDialog, which reports started shares through sendShareCallback.
 * initToolbar starts loadContacts, which fills appId and contactUrl for the WeChat contact dialog;
 * until that request succeeds both stay empty strings.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.api.UserAPI
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.ContactModel
import com.lorvevia.ergedd.data.Share
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.data.web.Options
import com.lorvevia.ergedd.data.web.ShareCallbackData
import com.lorvevia.ergedd.data.web.WebCallbackBean
import com.lorvevia.ergedd.service.XlogService
import com.lorvevia.ergedd.util.JSONUtil
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.share.WeChatClient
import com.lorvevia.ergedd.util.xlog.LogSalvageJsModel
import com.lorvevia.ergedd.view.ShareBottomPop
import com.lorvevia.ergedd.view.UnlockDialog
import com.lorvevia.ergedd.view.ZZOkCancelDialog
import com.lorvevia.ergedd.view.ads.AdClickManager
import com.lorvevia.ergedd.view.vlog.listener.BaseWebJavaScript
import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener
import com.lorvevia.track.TrackSdk

class CommonActivity : BaseWebActivity() {
    companion object Launcher {
        /**
         * Puts the URL, null included, under the LAUNCH_URL extra and starts a new instance of
         * this activity, so help and feedback pages stack on top of the current one.
         */
        fun launch(context: Context, url: String?) {
            val intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("LAUNCH_URL", url)
            context.startActivity(intent)
        }
    }

    /**
     * Passed to WeChatShareDialog as its source tag for every share dialog opened here.
     */
    private val sourceTag = "web"
    /**
     * Written only by loadContacts on success; read by the WeChat confirm dialog, which may run
     * before the request returns and then passes empty strings.
     */
    private var appId: String? = ""
    private var contactUrl: String? = ""

    override fun createJsBridge(
        context: Context,
        listener: BaseWebListener
    ): BaseWebJavaScript {
        // createListener returns a WebActionListener here, so the safe cast succeeds for that
        // listener; any other listener type would reach WebJsInterface as null.
        return WebJsInterface(this, listener as? WebActionListener)
    }

    /**
     * The json is pasted unquoted as the JS argument, so it must be a valid JS literal, such as
     * GsonUtils output. WebView methods need the UI thread, so callers off that thread go through
     * sendJsCallbackOnUiThread. On API 18 and below there is no result; otherwise the page's
     * return value goes to onJsCallbackResult, which ignores it.
     */
    private fun sendJsCallback(json: String) {
        // evaluateJavascript is only available above API 18
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:JSBridgeCallback.callback($json)")
        } else {
            webView.evaluateJavascript("JSBridgeCallback.callback($json)") { s ->
                this.onJsCallbackResult(s)
            }
        }
    }

    /**
     * Used by reply and sendShareCallback, which can be called from the JS bridge thread or the
     * share dialog.
     */
    private fun sendJsCallbackOnUiThread(json: String) {
        runOnUiThread {
            sendJsCallback(json)
        }
    }

    private fun onJsCallbackResult(s: String?) {}

    /**
     * Starts XlogService only when the parsed model, its data and a non-empty suggestId are all
     * present. Parse errors and any other exception are dropped, so bad input does nothing.
     */
    private fun handleLogSalvage(json: String?) {
        try {
            val `object`: LogSalvageJsModel? = JSONUtil.toObject(json, LogSalvageJsModel::class.java)
            if (`object` != null && `object`.data != null && !TextUtils.isEmpty(`object`.data.suggestId)) {
                XlogService.start(mActivity, `object`.data.suggestId)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the H.264 video-encode preference on the caller's thread, then posts the success toast
     * to the UI thread.
     */
    private fun clearCacheAndNotify() {
        AppPreferences.getInstance(AppContext.getApplication())
            .enableVideoEncodeH264()
        runOnUiThread { showRepairSuccessToast() }
    }

    private fun showRepairSuccessToast() {
        ToastUtils.showShort("修复成功，请重新播放")
    }

    /**
     * Offers only the WeChat and moments targets. Cancelling and tapping outside both report
     * callback=false, show=true and refresh=false for the same callbackId.
     */
    private fun showShareDialog(
        callbackId: Int?, title: String?, content: String?,
        imageUrl: String?, url: String?,
    ) {
        val shareData = Share()
        shareData.title = title
        shareData.content = content
        shareData.imageUrl = imageUrl
        shareData.url = url
        val targets: MutableList<ShareBottomPop.Target> = ArrayList()
        targets.add(ShareBottomPop.Target.WECHAT)
        targets.add(ShareBottomPop.Target.MOMNET)
        val dialog = WeChatShareDialog(
            shareData,
            targets,
            this,
            callbackId,
            mActivity,
            sourceTag,
            ShareBottomPop.IShareClickListener { this.onShareClicked() }
        )
        dialog.setOnCancelListener(ShareBottomPop.OnCancelListener { onShareCancel(callbackId) })
        dialog.setOnOutSideListener { onShareOutsideClick(callbackId) }
        dialog.show()
    }

    private fun onShareClicked() {}

    override fun initToolbar() {
        super.initToolbar()
        // The close button goes through backResult, so the page also gets the virtual-back event.
        closeView.setOnClickListener { backResult() }
        val showNav = intent.getStringExtra("show_nav")
        // A show_nav of "1" shows the top panel, any other non-empty value hides it, and a missing
        // or empty value leaves it as the base class set it.
        if (!TextUtils.isEmpty(showNav)) {
            topPanel.visibility =
                if (showNav == "1") android.view.View.VISIBLE else android.view.View.GONE
        }
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .flymeOSStatusBarFontColor(R.color.black)
            .init()
        loadContacts()
    }

    /**
     * Confirming through the unlock path and skipping both end in the same
     * AdClickManager.dealClick call with the "webview" source.
     */
    private fun showAccountDeletionDialog(unionBean: UnionBean) {
        // 注销前先确认家长身份
        UnlockDialog(
            mActivity, "1", "请确认您是家长", "",
            { onUnlockAdClick(unionBean) }, object : UnlockDialog.OnSkipListener {
                override fun onSkip() {
                    AdClickManager.getInstance().dealClick(mActivity, unionBean, "webview")
                }

                override fun onDialogShow() {}
            })
    }

    private fun onUnlockAdClick(bean: UnionBean) {
        AdClickManager.getInstance().dealClick(mActivity, bean, "webview")
    }

    override fun backResult() {
        // Runs the base back handling first, then tells the page about the virtual back press.
        super.backResult()
        sendVirtualBackCallback()
    }

    override fun onPause() {
        super.onPause()
        sendAppInterruptCallback()
    }

    override fun onResume() {
        super.onResume()
        sendAppResumeCallback()
    }

    /**
     * Unlike the share callback, the three lifecycle events use id -1, no data and Options(false).
     * They call the WebView directly, because they are only called from lifecycle and back
     * handlers on the UI thread.
     */
    private fun sendVirtualBackCallback() {
        val json = GsonUtils.toJson(
            WebCallbackBean(
                -1,
                null,
                Options(false)
            )
        )
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:JSBridgeCallback.onVirtualBackButtonClick($json)")
        } else {
            webView.evaluateJavascript("JSBridgeCallback.onVirtualBackButtonClick($json)") { s ->
                this.onVirtualBackResult(s)
            }
        }
    }

    private fun onVirtualBackResult(s: String?) {}

    private fun sendAppInterruptCallback() {
        val json = GsonUtils.toJson(
            WebCallbackBean(
                -1,
                null,
                Options(false)
            )
        )
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:JSBridgeCallback.onAppInterrupt($json)")
        } else {
            webView.evaluateJavascript("JSBridgeCallback.onAppInterrupt($json)") { s ->
                this.onInterruptResult(s)
            }
        }
    }

    private fun onInterruptResult(s: String?) {}

    private fun sendAppResumeCallback() {
        val json = GsonUtils.toJson(
            WebCallbackBean(
                -1,
                null,
                Options(false)
            )
        )
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:JSBridgeCallback.onAppResume($json)")
        } else {
            webView.evaluateJavascript("JSBridgeCallback.onAppResume($json)") { s ->
                this.onResumeResult(s)
            }
        }
    }

    private fun onResumeResult(s: String?) {}

    /**
     * Internal so WeChatShareDialog can call it. Example: a started WeChat share sends (id, true,
     * false, false), while a cancel sends (id, false, true, false), each wrapped with
     * Options(true).
     */
    internal fun sendShareCallback(
        callbackId: Int?, callback: Boolean,
        show: Boolean, refresh: Boolean,
    ) {
        val json = GsonUtils.toJson(
            WebCallbackBean(
                callbackId,
                ShareCallbackData(callback, show, refresh),
                Options(true)
            )
        )
        sendJsCallbackOnUiThread(json)
    }

    private fun onShareCancel(callbackId: Int?) {
        sendShareCallback(callbackId, false, true, false)
    }

    private fun onShareOutsideClick(callbackId: Int?) {
        sendShareCallback(callbackId, false, true, false)
    }

    /**
     * Called by the JS bridge. Most methods switch to the UI thread first; onHelpRequested
     * launches directly, and onSalvageNotice and onRepairPlay do their work on the calling thread.
     */
    override fun createListener(): BaseWebListener {
        return object : WebActionListener {
            override fun onHelpRequested() {
                val url: String? = AppUrls.getHelpUrl()
                launch(mActivity, url)
            }

            override fun onFeedbackRequested() {
                runOnUiThread {
                    val url: String? = AppUrls.getFeedbackUrl()
                    launch(mActivity, url)
                }
            }

            override fun reply(json: String) {
                sendJsCallbackOnUiThread(json)
            }

            override fun exit() {
                runOnUiThread { finish() }
            }

            override fun share(
                callbackId: Int?, title: String?, content: String?, imageUrl: String?,
                url: String?,
            ) {
                runOnUiThread {
                    showShareDialog(
                        callbackId, title, content,
                        imageUrl, url
                    )
                }
            }

            override fun showToast(toastStr: String) {
                runOnUiThread { ToastUtils.showShort(toastStr) }
            }

            override fun onBack() {
                runOnUiThread { backResult() }
            }

            override fun onSalvageNotice(json: String?) {
                handleLogSalvage(json)
            }

            override fun onWechatServiceRequested() {
                // On confirm it records a click event, then opens WeChat with the current appId
                // and contactUrl, or shows a not-installed toast. Any Throwable while building or
                // showing the dialog is dropped.
                try {
                    ZZOkCancelDialog.Build()
                        .setMessage("您将跳至微信与儿歌点点客服沟通")
                        .setTitle("是否打开微信")
                        .setLayoutId(R.layout.dialog_content).setOkMessage("确认")
                        .setCancelMessage("取消")
                        .setOkListener { v: View? ->
                            runOnUiThread {
                                TrackSdk.onEvent("mine", "page_click")
                                if (WeChatClient.getInstance(mActivity).isWXAppInstalled) {
                                    WeChatClient.jumpWeChat(mActivity, appId, contactUrl)
                                } else {
                                    ToastUtils.showShort(R.string.weixin_flowad_not_installed)
                                }
                            }
                        }.setCancelListener(null)
                        .build(mActivity).show()
                } catch (t: Throwable) {
                }
            }

            override fun onRepairPlay() {
                clearCacheAndNotify()
            }

            override fun openUrl(target: Int?, url: String?) {
                val bean = UnionBean()
                // A null target throws here, before the bean is used or anything is posted to the
                // UI thread.
                bean.target = target!!
                bean.click_url = url
                bean.ads_category = AdConstants.AdsCategory.CUSTOME.adType
                runOnUiThread {
                    // An empty or null URL is ignored. A URL containing "accountDeletion" first
                    // asks for parent confirmation; any other URL is handed straight to
                    // AdClickManager.
                    if (TextUtils.isEmpty(bean.click_url)) {
                        return@runOnUiThread
                    }
                    if (bean.click_url.contains("accountDeletion")) {
                        showAccountDeletionDialog(bean)
                    } else {
                        AdClickManager.getInstance().dealClick(mActivity, bean, "webview")
                    }
                }
            }
        }
    }

    private fun loadContacts() {
        // Asynchronous; on failure nothing is written, so appId and contactUrl keep their empty
        // defaults.
        RetrofitAdapter.getInstance().create(UserAPI::class.java)
            .contacts().enqueue(object : BaseApiListener<ContactModel?>() {
                override fun onApiSuccess(t: ContactModel?) {
                    appId = t?.app_id
                    contactUrl = t?.contact_url
                }

                override fun onApiFailure(msg: ApiErrorMessage?) {
                }
            })
    }
}
