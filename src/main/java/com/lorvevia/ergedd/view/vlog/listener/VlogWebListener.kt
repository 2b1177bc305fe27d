/*
 * Bridges a WebView page to a required VlogAction. Each exposed method takes a JSON message, reads
 * its numeric messageID and its data object, and calls the matching VlogAction method. Unlike
 * BaseWebJavaScript, the id is an Int read from a key spelled messageID. A payload that is not a
 * JSON object throws JSONException out of the bridge method rather than reaching the listener.
 */
package com.lorvevia.ergedd.view.vlog.listener

import android.content.Context
import android.webkit.JavascriptInterface
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import org.json.JSONObject

open class VlogWebListener constructor(context: Context,val listener: VlogAction){



    /**
     * optInt gives 0 when messageID is missing or not numeric. optJSONObject gives null when data
     * is missing or not an object. For example, {"messageID":"7","data":[1]} yields (7, null).
     */
    private fun parseMessageId(json:String):Pair<Int,JSONObject?>{
        val json = JSONObject(json)
        val msgId = json.optInt("messageID")
        val jsonData = json.optJSONObject("data")
        return Pair(msgId,jsonData)
    }

    @JavascriptInterface
    open fun initialize(jsonObj: String) {
        // Data is re-serialized with toString, or replaced by an empty string when absent. The
        // string-based forwarders below all follow this shape.
        parseMessageId(jsonObj).let {
            listener.initialize(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun feedback(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.feedBack(it.first,it.second?.toString()?:"")
        }

    }

    @JavascriptInterface
    open fun report(jsonObj: String) {
        parseMessageId(jsonObj)?.let {

            try {
                val second = it.second?.let {
                    val eventName = it.optString("eventName")
                    val dataStr = it.optString("data")
                    eventName
                }
            }catch (e:Exception){

            }
            // Runs for every parsed message, with data as text or an empty string.
            listener.report(it.first,it.second?.toString()?:"")
        }

    }

    @JavascriptInterface
    open fun login(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.login(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun onURLChange(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.onUrlChange(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun jumpTo(jsonObj: String) {
        parseMessageId(jsonObj)?.let {
            // A UnionBean is built only when data is present; with no data the listener receives
            // null.
            var unionData:UnionBean? = null
            if (it.second != null){
                unionData = UnionBean()
                // a missing or non-numeric targetType falls back to 0
                unionData.target =it.second!!.optString("targetType")?.toIntOrNull() ?: 0
                // optString yields an empty string when targetURL is missing.
                unionData.click_url =it.second!!.optString("targetURL")
                // Every bean built here carries the CUSTOME category from AdConstants.
                unionData.ads_category = AdConstants.AdsCategory.CUSTOME.adType
            }
            listener.jumpTo(it.first,unionData)
        }
    }

    @JavascriptInterface
    open fun shareVlog(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.shareVlog(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun showShareButton(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.showShareButton(it.first,it.second?.toString()?:"")
        }
    }
    @JavascriptInterface
    open fun hideShareButton(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.hideShareButton(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun realNameAuthenticate(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.realNameAuthenticate(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun hideStatusBar(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.hideStatusBar(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun showStatusBar(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.showStatusBar(it.first,it.second?.toString()?:"")
        }
    }

    /**
     * Upload requests pass the data text through without inspecting it; any reading of it is left
     * to the VlogAction.
     */
    @JavascriptInterface
    open fun uploadVideo(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.uploadVideo(it.first,it.second?.toString()?:"")
        }
    }

    @JavascriptInterface
    open fun uploadImage(jsonObj: String) {
        parseMessageId(jsonObj).let {
            listener.uploadImage(it.first,it.second?.toString()?:"")
        }
    }

    /**
     * Receives every bridge call. messageId is the parsed messageID, or 0 when absent. data is the
     * data object as JSON text, or an empty string. jumpTo is the exception: it gets the built
     * UnionBean or null.
     */
    interface VlogAction {
        fun initialize(messageId:Int,data:String)

        fun feedBack(messageId: Int, data: String)

        fun login(messageId: Int, data: String)

        fun onUrlChange(messageId: Int, data: String)

        fun jumpTo(messageId: Int, bean: UnionBean?)

        fun shareVlog(messageId: Int, data: String)

        fun showShareButton(messageId: Int, data: String)

        fun hideShareButton(messageId: Int, data: String)

        fun realNameAuthenticate(messageId: Int, data: String)

        fun hideStatusBar(messageId: Int, data: String)

        fun showStatusBar(messageId: Int, data: String)

        fun uploadVideo(messageId: Int, data: String)

        fun uploadImage(messageId: Int, data: String)

        fun report(messageId: Int, data: String)
    }
}
