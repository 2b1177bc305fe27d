/*
 * Exposes native methods that page JavaScript calls by name. Each method receives a string,
 * usually JSON shaped as a WebCallbackBean with a messageID and a data object. Request methods
 * build a response bean, serialize it with Gson and pass it to webListener.reply with the caller's
 * messageID echoed back, so the page can match the answer. The other methods decode what they need
 * and forward it to the matching WebActionListener callback. If webListener is null, nothing is
 * forwarded or replied. The WebView calls these methods on its own background thread, not the UI
 * thread.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.app.Activity
import android.content.Context
import android.os.Build
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.reflect.TypeToken
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.data.web.InitializeCallbackBean
import com.lorvevia.ergedd.data.web.OpenData
import com.lorvevia.ergedd.data.web.SafeAreaInsets
import com.lorvevia.ergedd.data.web.ShareData
import com.lorvevia.ergedd.data.web.ToastBean
import com.lorvevia.ergedd.data.web.UserData
import com.lorvevia.ergedd.data.web.WebCallbackBean
import com.lorvevia.ergedd.util.ChannelUtil
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.vlog.listener.BaseWebJavaScript
import org.json.JSONObject

/**
 * The context supplies device ids and, when it is an Activity, the status bar height. Both the
 * context and the listener are also passed to BaseWebJavaScript.
 */
open class WebJsInterface(private var context: Context, private var webListener: WebActionListener?) : BaseWebJavaScript(context, webListener) {
    private val platform = "android"
    /**
     * Sent unchanged as the timeout field of the orpheusInitialize reply.
     */
    private val timeout = 300
    companion object

    @JavascriptInterface
    open override fun report(json: String) {
        val jb: JSONObject = JSONObject(json);
        val data: JSONObject = jb.getJSONObject("data");
    }

    @JavascriptInterface
    fun orpheusInitialize(json: String) {
        // Only messageID is read, so parsing into the raw WebCallbackBean class is enough here.
        val callbackId = GsonUtils.fromJson(json, WebCallbackBean::class.java).messageID

        val timeout = timeout
        val did = AppPreferences.getInstance(AppContext.getApplication()).deviceDid
        val imei = DeviceUtils.getDeviceId(context)
        val deviceModel = DeviceUtils.getDeviceModel()
        val deviceType = if (DeviceUtils.isTablet(context)) "pad" else "phone"
        // For example, Build.VERSION.RELEASE "10" gives "android 10".
        val osVersion = "android " + Build.VERSION.RELEASE
        val apiKey = ChannelUtil.getAPIKEY() + ":Android"
        val channel = ChannelUtil.getChannel()
        val version = ChannelUtil.getVersion()
        // Stays 0 when the context is not an Activity.
        var statusBarHeight = 0
        if (context is Activity) {
            statusBarHeight = ImmersionBar.getStatusBarHeight(context as Activity)
        }
        // Only the first inset carries the status bar height; the other three are always 0.
        val safeAreaInsets = SafeAreaInsets(statusBarHeight, 0, 0, 0)
        val initializeCallbackBean = InitializeCallbackBean(timeout, did, imei, deviceModel, platform, deviceType, osVersion, apiKey, channel, version, safeAreaInsets)

        val callback: WebCallbackBean<InitializeCallbackBean> = WebCallbackBean(callbackId, initializeCallbackBean)
        val jsonStr = GsonUtils.toJson(callback)
        webListener?.reply(jsonStr)
    }

    @JavascriptInterface
    fun getUserData(json: String) {
        val callback = GsonUtils.fromJson(json, WebCallbackBean::class.java)
        // A logged-out user still gets a reply, with a null uid, a null token and false, so the
        // page's request is answered either way.
        if (!Utility.getUserStatus()) {
            val userData = UserData(null, null, false)
            val back = WebCallbackBean(callback.messageID, userData)
            val backString: String = GsonUtils.toJson(back)
            webListener?.reply(backString)
            return
        }
        // This branch relies on a logged-in status meaning that both User.getCurrent() and
        // User.getTokens() return objects.
        val user = User.getCurrent()
        val tokens = User.getTokens()
        val userData = UserData(user.uid, tokens.access_token, true)
        val back = WebCallbackBean(callback.messageID, userData)
        val backString: String = GsonUtils.toJson(back)
        webListener?.reply(backString)

    }

    @JavascriptInterface
    open fun openHelp(json: String) {
        webListener?.onHelpRequested()
    }

    @JavascriptInterface
    fun openWXCustomerService(json: String) {
        webListener?.onWechatServiceRequested()
    }

    @JavascriptInterface
    fun salvageLogNotice(suggestId: String) {
        // Unlike the other bridge methods, this one passes its argument through as the raw
        // suggestId instead of parsing it as JSON.
        webListener?.onSalvageNotice(suggestId)
    }

    @JavascriptInterface
    fun share(json: String) {
        // The TypeToken keeps the generic argument, so Gson builds a ShareData for data instead of
        // a generic map. messageID is forwarded so the listener can answer this request.
        val callback: WebCallbackBean<ShareData?> = GsonUtils.fromJson(json, object : TypeToken<WebCallbackBean<ShareData>>() {}.type)
        val shareData: ShareData? = callback.data
        webListener?.share(callback.messageID, shareData?.title, shareData?.content, shareData?.imageURL, shareData?.linkURL)
    }

    @JavascriptInterface
    fun toast(json: String) {
        val callback: WebCallbackBean<ToastBean?> = GsonUtils.fromJson(json, object : TypeToken<WebCallbackBean<ToastBean>>() {}.type)
        // orEmpty turns a missing data object or text into an empty string, since showToast takes
        // a non-null String.
        webListener?.showToast(callback.data?.text.orEmpty())
    }

    @JavascriptInterface
    fun open(json: String) {
        val callback: WebCallbackBean<OpenData?> = GsonUtils.fromJson(json, object : TypeToken<WebCallbackBean<OpenData>>() {}.type)
        // Either value may be null when the page omits it.
        webListener?.openUrl(callback.data?.type, callback.data?.url)
    }

    @JavascriptInterface
    fun openFeedback(json: String) {
        webListener?.onFeedbackRequested()
    }

    @JavascriptInterface
    fun exit(json: String) {
        webListener?.exit()
    }

    @JavascriptInterface
    open fun repairPlay(json: String) {
        webListener?.onRepairPlay()
    }

}
