/*
 * Pushes native events into a web page by calling named global JavaScript functions on a WebView.
 * Each public post method on the shared instance queues a Runnable on the WebView. The matching
 * companion send method builds a JSONObject payload when one is needed and splices its text
 * straight into a javascript: call. Nothing is stored between calls, so each message is
 * independent, and posted Runnables run on the UI thread in the order they were posted. Nothing
 * happens unless the page defines a function with the exact name used, such as messageHandle or
 * onInitSuccess.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.util.ChannelUtil
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.MacUtils
import com.lorvevia.ergedd.util.StringUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.share.WeChatClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Calls the page's JavaScript callbacks from native code. Every call is posted to the WebView;
 * up to API 18 it goes through loadUrl, later through evaluateJavascript.
 */
class JsBridgeCallbacks {
    companion object {

        /**
         * The class holds no fields, so this one shared instance can serve any number of WebViews.
         */
        val instance: JsBridgeCallbacks = JsBridgeCallbacks()

        /**
         * Wraps msgId and the optional data into one object for the page's messageHandle function.
         * For example, msgId "a1" with data null gives messageHandle({"messageId":"a1"}). Every
         * exception is caught and dropped, so a failure leaves only the log line below.
         */
        private fun sendMessage(mWebView: WebView, msgId: String, data: JSONObject?) {
            try {
                val json = JSONObject()
                json.put("messageId", msgId)
                if (data != null) {
                    json.put("data", data)
                }
                Log.d("js--->",json.toString())
                // evaluateJavascript only exists from API 19, so API 18 (JELLY_BEAN_MR2) and lower
                // must go through loadUrl. Every send method repeats this split.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // JSONObject.toString() is valid JavaScript object literal syntax, which is
                    // why the payload can be inserted into the script text without further
                    // quoting.
                    mWebView.loadUrl("javascript:messageHandle($json)")
                } else {
                    // The lambda receives the script's return value as a JSON string and only logs
                    // it; nothing is passed back to callers.
                    mWebView.evaluateJavascript("javascript:messageHandle($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Builds the page's start-up context as one object with four children (os, app, user and
         * device) and passes it to onInitSuccess. Unlike sendMessage, this method catches only
         * JSONException, so exceptions thrown by the utility calls are not caught here.
         */
        private fun sendInitSuccess(mWebView: WebView) {
            try {
                val json = JSONObject()

                val osJson = JSONObject()
                val version = Build.VERSION.SDK_INT
                osJson.put("version", version)

                val appJson = JSONObject()
                appJson.put("platform", "android")
                appJson.put("version", RetrofitAdapter.getVersion())
                appJson.put("authorization", ChannelUtil.getAPIKEY() + ":Android")
                appJson.put("channel", ChannelUtil.getChannel())

                val userJson = JSONObject()
                val user = User.getCurrent()
                val userToken = User.getTokens()
                // The token key is only added when tokens exist. The user fields below use safe
                // calls, and Android's JSONObject.put with a null value removes the key. So with
                // no current user, uid, sid and the other null fields are missing from the object
                // rather than set to null.
                if (userToken != null) {
                    userJson.put("token", userToken.access_token.toString())
                }
                userJson.put("uid", user?.id)
                userJson.put("sid", user?.sid)
                userJson.put("deviceKey", DeviceUtils.getDeviceId(AppContext.getApplication()))
                userJson.put("source", "")
                userJson.put("isLogined", Utility.getUserStatus())
                // True only when mobile_bind is exactly the string "1"; a null user gives false.
                // The mobile_bind key below carries the same boolean.
                userJson.put("isAuthenticated", TextUtils.equals("1", user?.mobile_bind))
                userJson.put("userId", user?.uid)
                userJson.put("userAvatarUrl", user?.avatar_url)
                userJson.put("username", user?.nickname)
                userJson.put("age", user?.baby?.age)
                // This is 1 only when a user exists and wechat_bind equals 1. Any other value, or
                // no user, gives 0, which the next line turns into false.
                val isWxBindText = if (user != null && user.wechat_bind == 1) 1 else 0;
                userJson.put("wechat_bind", isWxBindText != 0)
                userJson.put("mobile_bind", "1".equals(user?.mobile_bind))
                userJson.put("mask_mobile", StringUtils.hidePhoneNumber(user?.mobile))


                // The two IMEI entries are read from index 0 and 1, so getIMEI must return at
                // least two elements.
                val ids = DeviceUtils.getIMEI(AppContext.getApplication())
                val deviceJson = JSONObject()
                deviceJson.put("Oaid",DeviceUtils.getOaid())
                deviceJson.put("Imei", ids[0])
                deviceJson.put("Imei2", ids[1])
                deviceJson.put("Android-ID", DeviceUtils.getAndroidId(AppContext.getApplication()))
                deviceJson.put("Mac", MacUtils.getMacFromHardware(AppContext.getApplication()))
                deviceJson.put("Ip", DeviceUtils.getClientIp(AppContext.getApplication()))
                deviceJson.put("Ua", DeviceUtils.getUA())
                deviceJson.put("Ua1", DeviceUtils.getWebViewUA(AppContext.getApplication()))
                // User-ID repeats the getDeviceId value already sent as user.deviceKey.
                deviceJson.put("User-ID", DeviceUtils.getDeviceId(AppContext.getApplication()))

                json.put("os", osJson)
                json.put("app", appJson)
                json.put("user", userJson)
                json.put("device", deviceJson)

                LogUtils.e("sendJsValue", "sendValue : onInitSuccess")

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onInitSuccess($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onInitSuccess($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Sends credentials and client details to onLoginSuccess. This method is internal and can
         * be called without going through postLoginSuccess. A direct caller has to be on the
         * WebView's UI thread, since WebView methods must be called there.
         */
        internal fun sendLoginSuccess(mWebView: WebView) {
            try {
                val json = JSONObject()
                val user = User.getCurrent()
                if (user != null) {
                    val token = User.getTokens()
                    // sid is only set when both a current user and tokens exist. Its value is
                    // token_type, a space, then access_token; for example, type "T" and token "X"
                    // give "T X".
                    if (null != token) {
                        json.put("sid", token.token_type + " " + token.access_token)
                    }
                }
                json.put("deviceKey", DeviceUtils.getDeviceId(AppContext.getApplication()))
                json.put("version", RetrofitAdapter.getVersion())
                json.put("channel", ChannelUtil.getChannel())
                // Each part is trimmed and joined with underscores; for example, model "M1", brand
                // "B" and manufacturer "C" give "M1_B_C".
                json.put("deviceModel", StringUtils.trim(Build.MODEL) + "_" + StringUtils.trim(Build.BRAND) + "_" + StringUtils.trim(Build.MANUFACTURER))
                json.put("authorization", ChannelUtil.getAPIKEY() + ":Android")
                // Requires the WebView to have been created with an Activity context. Any other
                // context fails the cast with a ClassCastException, which the JSONException
                // handler does not catch.
                json.put("isWXAppInstalled", WeChatClient.getInstance(mWebView.context as Activity).isWXAppInstalled)
                json.put("source", "")
                LogUtils.e("sendJsValue", "sendValue : onLoginSuccess")
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onLoginSuccess($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onLoginSuccess($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: JSONException) {
            }
        }

        /**
         * Carries no payload; it only tells the page to reload its user data.
         */
        internal fun sendRefreshUserData(mWebView: WebView) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onRefreshUserData()")
                } else {
                    mWebView.evaluateJavascript("javascript:onRefreshUserData()") { Log.d("jsReveice-->", it) }
                }
            } catch (e: JSONException) {

            }
        }

        /**
         * Asks the page to handle a back step itself through its goBack function.
         */
        private fun sendGoBack(mWebView: WebView) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:goBack()")
                } else {
                    mWebView.evaluateJavascript("javascript:goBack()") { Log.d("jsReveice-->", it) }
                }
            } catch (e: Exception) {
            }
        }

        private fun sendLoginComplete(mWebView: WebView, isSuccess: Boolean) {
            try {
                val json = JSONObject()
                // Result flag used by the status callbacks: true gives {"enum":"ok"} and false
                // gives {"enum":"failed"}.
                json.put("enum", if (isSuccess) "ok" else "failed")
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onLoginComplete($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onLoginComplete($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The ids come first and the WebView last. A null productId or orderId removes that key,
         * so both null sends onPaySuc({}).
         */
        private fun sendPaySuccess(productId: String?, orderId: String?, mWebView: WebView) {
            val json = JSONObject()
            json.put("productId", productId)
            json.put("orderId", orderId)
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onPaySuc($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onPaySuc($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: JSONException) {
            }
        }

        private fun sendPaymentSuccess(mWebView: WebView, isSuccess: Boolean) {
            try {
                val json = JSONObject()
                json.put("enum", if (isSuccess) "ok" else "failed")
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onPaymentSuccess($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onPaymentSuccess($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun sendConfirmResult(mWebView: WebView, isSuccess: Boolean) {
            try {
                val json = JSONObject()
                json.put("enum", if (isSuccess) "ok" else "failed")
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onConfirmResultReturned($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onConfirmResultReturned($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun sendMathResult(mWebView: WebView, isSuccess: Boolean) {
            try {
                val json = JSONObject()
                json.put("enum", if (isSuccess) "ok" else "failed")
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onMathResultReturned($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onMathResultReturned($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        private fun sendShareResult(mWebView: WebView, isSuccess: Boolean, isMoment: Boolean) {
            try {
                val json = JSONObject()
                json.put("enum", if (isSuccess) "ok" else "failed")
                // data records the share target independently of success; for example, isSuccess
                // false and isMoment true give {"enum":"failed","data":"moments"}.
                json.put("data", if (isMoment) "moments" else "friends")
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:onShareResultReturned($json)")
                } else {
                    mWebView.evaluateJavascript("javascript:onShareResultReturned($json)") { Log.d("jsReveice-->", it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun postConfirmResult(mWebView: WebView, isSuccess: Boolean) {
        // Both branches forward isSuccess unchanged; the other post methods that take isSuccess
        // follow the same pattern.
        mWebView.post {
            if (isSuccess) {
                sendConfirmResult(mWebView, true)
            } else {
                sendConfirmResult(mWebView, false)
            }
        }
    }

    fun postInitSuccess(mWebView: WebView) {
        // User, token and device values are read when the Runnable runs, not when this method is
        // called, so a login that finishes in between is already reflected.
        mWebView.post {
            sendInitSuccess(mWebView)
        }
    }

    fun postLoginComplete(mWebView: WebView, isSuccess: Boolean) {
        mWebView.post {
            if (isSuccess) {
                sendLoginComplete(mWebView, true)
            } else {
                sendLoginComplete(mWebView, false)
            }
        }
    }

    fun postMathResult(mWebView: WebView, isSuccess: Boolean) {
        mWebView.post {
            if (isSuccess) {
                sendMathResult(mWebView, true)
            } else {
                sendMathResult(mWebView, false)
            }
        }
    }

    fun postPaymentSuccess(mWebView: WebView, isSuccess: Boolean) {
        mWebView.post {
            if (isSuccess) {
                sendPaymentSuccess(mWebView, true)
            } else {
                sendPaymentSuccess(mWebView, false)
            }
        }
    }

    fun postShareResult(mWebView: WebView, isSuccess: Boolean, isMoment: Boolean) {
        mWebView.post {
            if (isSuccess) {
                sendShareResult(mWebView, true, isMoment)
            } else {
                sendShareResult(mWebView, false, isMoment)
            }
        }
    }

    fun postLoginSuccess(mWebView: WebView) {
        // Needs a WebView with an Activity context; see sendLoginSuccess.
        mWebView.post {
            sendLoginSuccess(mWebView)
        }
    }

    fun postRefreshUserData(mWebView: WebView) {
        mWebView.post {
            sendRefreshUserData(mWebView)
        }
    }

    fun postGoBack(mWebView: WebView) {
        mWebView.post {
            sendGoBack(mWebView)
        }
    }

    fun postPaySuccess(mWebView: WebView, productId: String?, orderId: String?) {
        // Reorders its arguments into the ids-first order that sendPaySuccess expects.
        mWebView.post {
            sendPaySuccess(productId, orderId, mWebView)
        }
    }

    /**
     * With data left at its default null, the page receives an object holding only messageId.
     */
    internal fun postMessage(mWebView: WebView, msgId: String, data: JSONObject? = null) {
        mWebView.post {
            sendMessage(mWebView, msgId, data)
        }
    }
}
