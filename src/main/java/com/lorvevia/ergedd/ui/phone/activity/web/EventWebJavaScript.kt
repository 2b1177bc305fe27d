/*
 * Bridges a WebView page to native code: each @JavascriptInterface method can be called from the
 * page's JavaScript, turns any JSON string it gets into a data object, and passes the result to an
 * EventWebListener. No method returns a value to the page, and all work beyond parsing happens in
 * the listener. The class is open, so a host can override single bridge calls.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.content.Context
import android.webkit.JavascriptInterface
import com.lorvevia.ergedd.data.ActivityInfo
import com.lorvevia.ergedd.data.web.EventShareData
import com.lorvevia.ergedd.data.web.MiniProgramData
import com.lorvevia.ergedd.data.web.TargetData
import com.lorvevia.ergedd.data.web.WarnData
import com.lorvevia.ergedd.view.vlog.listener.BaseWebJavaScript

open class EventWebJavaScript(mContext: Context, listener: EventWebListener?) :
    BaseWebJavaScript(mContext, listener) {
    private val tag = "EventWebJavaScript"

    private var context: Context = mContext

    /**
     * Same listener as the one handed to the base class, kept as an EventWebListener so the
     * event-specific callbacks can be reached; it is set once, at construction.
     */
    private var eventListener: EventWebListener? = listener

    fun getWebListener() = eventListener

    /**
     * 活动调起微信小程序
     */
    @JavascriptInterface
    open fun openMiniProgram(miniProgramInfo: String) {
        val mp = parseJsonObjData(miniProgramInfo, MiniProgramData::class.java)
        // A parse that gives null still reaches the listener, with both arguments null, so
        // implementations must accept nulls here and in the similar calls below.
        getWebListener()?.openMiniProgram(mp?.original_id, mp?.path)
    }

    @JavascriptInterface
    open fun shareToWechat(jsonObj: String) {
        val shareData = parseJsonObjData(jsonObj, EventShareData::class.java)
        getWebListener()?.shareToWechat(shareData)
    }

    /**
     * 活动返回上一层
     */
    @JavascriptInterface
    open fun goBack() {
        listener?.onBack()
    }

    @JavascriptInterface
    open fun goToPage(jsonObj: String) {
        val target = parseJsonObjData(jsonObj, TargetData::class.java)
        getWebListener()?.goToPage(target?.target_type, target?.click_url)
    }

    @JavascriptInterface
    open fun confirmAppJump(targetInfo: String) {
        val warnData = parseJsonObjData(targetInfo, WarnData::class.java)
        getWebListener()?.confirmAppJump(warnData?.targetPath, warnData?.targetPrompt)
    }

    /**
     * 调起支付
     */
    @JavascriptInterface
    open fun callPayment(jsonObj: String) {
        try {
            // The null checks matter because the listener's callPayment takes a non-null
            // PriceContent. Any exception from parsing or from the callback is caught here, so it
            // does not escape the bridge call.
            if (null != listener) {
                var priceContent =
                    parseJsonObjData(jsonObj, ActivityInfo.PriceContent::class.java)

                if (priceContent != null) {
                    getWebListener()?.callPayment(priceContent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 数学弹窗
     */
    @JavascriptInterface
    open fun openMathPopup() {
        eventListener?.openMathPopup()
    }

    /**
     * 事件曝光上报
     */
    @JavascriptInterface
    open fun reportEvent(str: String) {
        eventListener?.reportEvent(str)
    }

    @JavascriptInterface
    open fun initUserInfoAndHardware() {
        eventListener?.initUserInfoAndHardware()
    }

    /**
     * 呼叫电话
     */
    @JavascriptInterface
    open fun makePhoneCall(phoneNum: String) {
        eventListener?.makePhoneCall(phoneNum)
    }
}
