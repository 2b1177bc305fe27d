/*
 * Receives calls from page script in an Android WebView through methods exposed with
 * @JavascriptInterface, and forwards each call to an optional BaseWebListener. When no listener
 * was given, the calls do nothing. The parsing helpers are shared with subclasses: parseJson and
 * parseJsonObjData return null for blank or malformed text instead of throwing. parseMessageId
 * splits a message into its messageId string and its data object.
 */
package com.lorvevia.ergedd.view.vlog.listener

import android.content.Context
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.json.JSONObject

open class BaseWebJavaScript constructor(context: Context,val listener : BaseWebListener? = null){

    open fun parseJson(json:String):JSONObject?{
        try {
           if(json.isNotBlank()) {
               return JSONObject(json)
           }
        }catch (e:Exception){

        }
        return null
    }

    open fun <T>parseJsonObjData(json:String,clazz: Class<T>):T? {
        try {
            if(json.isNotBlank()) {
                return Gson().fromJson(JsonParser.parseString(json),clazz)
            }
        }catch (e:Exception){

        }
        return null
    }

    /**
     * Unlike the other helpers, this one lets malformed text throw. A missing messageId becomes an
     * empty string, and a missing or non-object data becomes null.
     */
    open fun parseMessageId(json:String):Pair<String,JSONObject?>{
        val json = JSONObject(json)
        val msgId = json.optString("messageId")
        val jsonData = json.optJSONObject("data")
        return Pair(msgId,jsonData)
    }

    @JavascriptInterface
    open fun initialize(jsonObj: String) {
        val pair = parseMessageId(jsonObj)
        // Absent data is passed on as an empty string, so the listener always gets a non-null
        // value.
        listener?.initialize(pair.first,pair.second?.toString()?:"")
    }

    @JavascriptInterface
    open fun login(jsonObj: String) {
        listener?.login(jsonObj)
    }

    @JavascriptInterface
    fun initialize(){
        listener?.initialize()
    }

    @JavascriptInterface
    fun login(){
        listener?.login()
    }

    @JavascriptInterface
    fun onBack(){
        listener?.onBack()
    }

    @JavascriptInterface
    open fun report(jsonObj: String) {
        try {
            val json = parseJson(jsonObj)
            if(json!=null) {
                val eventName = json.optString("eventName")
                val dataStr = json.optString("data")
            }
        }catch (e:Exception){

        }
    }

}
