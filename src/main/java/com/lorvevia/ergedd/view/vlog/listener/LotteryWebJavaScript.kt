/*
 * Adds page calls meant for a LotteryWebListener to the base bridge. The calls cover title text,
 * copy and draw requests, button visibility, and result and payment messages. Most methods check
 * the shared listener's type and ignore the call when it is not a LotteryWebListener. The two
 * methods that take a JSON message split it with the inherited parseMessageId first.
 */
package com.lorvevia.ergedd.view.vlog.listener

import android.content.Context
import android.webkit.JavascriptInterface
import com.lorvevia.ergedd.ui.phone.activity.web.LotteryWebListener

class LotteryWebJavaScript constructor(context: Context,listener : BaseWebListener? = null) : BaseWebJavaScript(
    context,
    listener
){

    @JavascriptInterface
    fun onResult(){
        // The smart cast works because listener is a non-open val of the base class, so the type
        // check covers the call.
        if(listener is LotteryWebListener){
            listener.onBackResult()
        }
    }
    @JavascriptInterface
    fun webPopCaclute(jsonObj: String){
        // The payload must be a JSON object. The listener receives the messageId, plus the data
        // re-serialized as text or an empty string when data is absent.
        val pair = parseMessageId(jsonObj)
        listener?.let { (it as LotteryWebListener).onMessageReceived(pair.first,pair.second?.toString()?:"") }
    }
    @JavascriptInterface
    fun setTitleH5(s: String?) {
        if (listener is LotteryWebListener){
            listener.onTextUpdate(s)
        }
    }
    @JavascriptInterface
    fun toCopy(s: String?) {
        if (listener is LotteryWebListener){
            listener.onCopyRequested(s)
        }
    }

    @JavascriptInterface
    fun dmDataH5(path: String, method: String) {
        if (listener is LotteryWebListener){
            listener.onDrawRequested(path,method)
        }
    }

    @JavascriptInterface
    fun buyVip(jsonObj:String) {
        val pair = parseMessageId(jsonObj)
        // Uses the same messageId and data split as webPopCaclute, routed to onPayRequested.
        listener?.let { (it as LotteryWebListener).onPayRequested(pair.first,pair.second?.toString()?:"") }
    }
    @JavascriptInterface
    fun showButtonH5(buttonId:String, isShow:Boolean){
        if (listener is LotteryWebListener){
            listener.onButtonStateChanged(buttonId,isShow)
        }
    }
    @JavascriptInterface
    fun reportWarehouseAll(eventName:String?, data:String?){

    }

}
