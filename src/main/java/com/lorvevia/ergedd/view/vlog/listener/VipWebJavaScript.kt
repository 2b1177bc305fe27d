/*
 * Adds page calls meant for a PromotionWebListener to the base bridge. Each call takes either a
 * JSON payload, which Gson turns into a data class, or a plain integer. Calls act only when the
 * shared listener is a PromotionWebListener. A payload that cannot be parsed is dropped for price
 * and banner calls, but not for share calls.
 */
package com.lorvevia.ergedd.view.vlog.listener

import android.content.Context
import android.webkit.JavascriptInterface
import com.lorvevia.ergedd.data.ActivityInfo
import com.lorvevia.ergedd.data.CarouseBannerData
import com.lorvevia.ergedd.data.WebShareBean
import com.lorvevia.ergedd.ui.phone.activity.web.PromotionWebListener

class VipWebJavaScript constructor(context: Context, listener : BaseWebListener? = null) : BaseWebJavaScript(context, listener) {

    /**
     * Gson deserializes the payload into ActivityInfo.PriceContent. Blank or unparsable text
     * yields null, and then nothing is forwarded.
     */
    @JavascriptInterface
    fun openVip(json: String) {
        try {
            listener?.let {
                val jsonObj = this.parseJsonObjData(json,ActivityInfo.PriceContent::class.java)
                if (jsonObj != null) {
                    if (listener is PromotionWebListener){
                        listener.onPriceSelected(jsonObj)
                    }
                }
            }
        }catch (_:Exception){

        }
    }
    @JavascriptInterface
    fun refreshUserInfo() {
        if (listener is PromotionWebListener){
            listener.onClose()
        }
    }

    @JavascriptInterface
    fun openExchange(){
        if (listener is PromotionWebListener){
            listener.onRefresh()
        }
    }

    @JavascriptInterface
    fun openShare(json:String){
        if (listener != null) {
            // Parsing happens before the type check. A failed parse still reaches the listener,
            // with every share field null.
            val jsonObj = this.parseJsonObjData(json,WebShareBean::class.java)
            if (listener is PromotionWebListener){
                listener.onPaymentParams(jsonObj?.url,jsonObj?.title,jsonObj?.content,jsonObj?.icon,jsonObj?.source,jsonObj?.momentTitle)
            }
        }
    }

    /**
     * Follows the same pattern as openVip, but parses into CarouseBannerData.PromotionBean.
     */
    @JavascriptInterface
    fun onBannerClick(json: String) {
        try {
            listener?.let {
                val jsonObj = this.parseJsonObjData(json,CarouseBannerData.PromotionBean::class.java)
                if (jsonObj != null) {
                    if (listener is PromotionWebListener){
                        listener.onPromotionClicked(jsonObj)
                    }
                }
            }
        }catch (_:Exception){

        }
    }

    /**
     * The integers from the page are passed through unchanged, with no range check.
     */
    @JavascriptInterface
    fun onOtherAction(id:Int){
        if (listener is PromotionWebListener){
            listener.onTabSelected(id)
        }
    }
    @JavascriptInterface
    fun onEquityClick(index:Int){
        if (listener is PromotionWebListener){
            listener.onPageScrolled(index)
        }
    }
}
