/*
 * Sets up the GY SDK for one-tap mobile login and fetches its pre-login token, reporting outcomes
 * through an optional callback. init must run first: it pre-initialises the SDK, then initialises
 * it with cached pre-login enabled, then prefetches a token with a 10000 timeout when
 * Utility.getUserStatus() returns false. fetchPreToken checks the SIM, then mobile data, then
 * reuses a still-valid cached result before requesting a new one. Callbacks receive null on
 * success or a reason string on failure.
 */
package com.lorvevia.ergedd.helper

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyConfig
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.util.ChannelUtil
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.Utility

object QuickLoginHelper {

    fun init() {
        Log.i("QuickMobileLoginHelper", "QuickMobileLoginHelper init")
        GYManager.getInstance().setDebug(false)
        GYManager.getInstance().preInit(AppContext.getApplication())
        GYManager.getInstance().init(GyConfig.with(AppContext.getApplication())
                .preLoginUseCache(true)
                .debug(false).eLoginDebug(false).channel(ChannelUtil.getChannel())
                .callBack(InitCallback()).build())
        // The prefetch runs only when the user status is false, and no callback is passed, so its
        // result is only logged.
        if (!Utility.getUserStatus()) { // 只获取预取号
            fetchPreToken(10000, null)
        }
    }

    fun isMobileDataEnabled(): Boolean {
        var isEnabled = true
        try {
            val manager = AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Calls getMobileDataEnabled by reflection; any failure, including a missing method or
            // a wrong cast, leaves the default of true so the check does not block login.
            val method = Class.forName(manager.javaClass.name).getDeclaredMethod("getMobileDataEnabled")
            method.isAccessible = true
            isEnabled = method.invoke(manager) as Boolean
        } catch (e: Exception) {
            //先取默认值为true
        }

        return isEnabled
    }

    /**
     * 检查当前设备SIM卡状态
     *
     * @return boolean类型，true代表SIM卡OK，false代表SIM卡未插入或者未准备好
     */
    fun isSimCardReady(): Boolean {
        var status = true
        try {
            val tm = AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Only SIM_STATE_READY counts as ready, so absent, locked or unknown states give
            // false, while an exception keeps the default of true.
            status = TelephonyManager.SIM_STATE_READY == tm.getSimState()
        } catch (e: Exception) {
            //先取默认值为true
        }

        return status
    }

    fun fetchPreToken(timeout: Int, callback: ((String?) -> Unit)?) {
        Log.i("QuickMobileLoginHelper", "getPreToken")
        // The checks run in order, SIM first and then mobile data, and each returns early with its
        // own reason string so the SDK is never called.
        if (!isSimCardReady()) {
            Log.i("QuickMobileLoginHelper", "getPreToken sim card not ready")
            if (callback != null) callback.invoke("sim card not ready")
            return
        }
        if (!isMobileDataEnabled()) {
            Log.i("QuickMobileLoginHelper", "getPreToken mobile data closed")
            if (callback != null) callback.invoke("mobile data closed")
            return
        }
        // A cached valid result answers at once with null, skipping the network request and its
        // timeout.
        if (GYManager.getInstance().isPreLoginResultValid()) {
            Log.i("QuickMobileLoginHelper", "getPreToken valid")
            if (callback != null) callback.invoke(null)
        } else {
            GYManager.getInstance().ePreLogin(timeout, PreLoginCallback(callback))
        }
    }


    /**
     * Adapts SDK results to the optional callback, giving null on success and "code : msg" on
     * failure; a null response yields "null : null".
     */
    class PreLoginCallback(private val callback: ((String?) -> Unit)?) : GyCallBack {
        override fun onSuccess(gyResponse: GYResponse) {
            Log.i("QuickMobileLoginHelper", "getPreToken onSuccess")
            if (callback != null) callback.invoke(null)
        }

        override fun onFailed(gyResponse: GYResponse?) {
            Log.i("QuickMobileLoginHelper", "getPreToken onFailed " + gyResponse?.getCode() + " : " + gyResponse?.getMsg())
            if (callback != null) callback.invoke("${gyResponse?.getCode()} : ${gyResponse?.getMsg()}")
        }
    }

    class InitCallback : GyCallBack {
        override fun onSuccess(gyResponse: GYResponse) {
            Log.i("QuickMobileLoginHelper", "init onSuccess response:$gyResponse")
        }

        override fun onFailed(gyResponse: GYResponse) {
            Log.i("QuickMobileLoginHelper", "init onFailed response:$gyResponse")
        }
    }


}
