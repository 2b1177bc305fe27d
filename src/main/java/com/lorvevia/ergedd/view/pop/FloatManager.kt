/*
 * Holds the server's popup and banner configs in memory and answers, per entrance key, whether one
 * should be displayed. requestConfig fills the list, and once a fetch succeeds no further requests
 * are made while this object lives. getConfig matches keys against each config's entrance.
 * checkValid combines that lookup with an app-package filter and a once-per-day rule. The day rule
 * uses a JSON map from entrance key to millisecond timestamp, kept in
 * AppPreferences.floatCloseTime; setCloseTime writes it and isTodayClose compares against it.
 */
package com.lorvevia.ergedd.view.pop

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.ConfigAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.FloatConfig
import com.lorvevia.ergedd.util.DeviceUtils
import java.util.Calendar
import java.util.Date

object FloatManager {
    /**
     * Set only on a successful response; a failed fetch leaves it false, so the next requestConfig
     * tries again.
     */
    private var isRequestSuccess = false

    // Entrance keys matched against FloatConfig.entrance
    const val USER_POPUP_TYPE = "user_popup"
    const val USER_TOP_TYPE = "user_top_banner"
    const val SUBJECT_TYPE = "subject"
    const val USER_CENTER_BANNER = "user_center_banner"
    const val VIDEO_ACTIVITY_TYPE = "video_activity_"
    const val BBK_HOME_TYPE = "bbk_home"
    const val BBK_NAV_BANNER_TYPE_ = "bbk_nav_banner_"
    const val BBK_NAV_FLOATER_TYPE_ = "bbk_nav_floater_"
    const val BBT_NAV_BANNER_TYPE_ = "bbt_nav_banner_"
    const val BBT_NAV_FLOATER_TYPE_ = "bbt_nav_floater_"
    const val BBK_VIP_BTN_PATCH = "bbk_vip_btn_patch"
    const val KALA_ENTRY_TYPE = "karaoke_main_bg"
    const val KALA_CREATE_TYPE = "karaoke_sing_floater"

    /**
     * Replaced wholesale on each successful fetch and empty until then, so every lookup returns
     * null before the first success.
     */
    private var mConfigs: ArrayList<FloatConfig> = ArrayList()
    fun checkValid(key: String): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        val config = getConfig(key)
        return config != null && !FloatManager.isTodayClose(key) && !FloatManager.isNeedAppFilter(key)
    }

    /**
     * Same as checkValid but ignores whether the entrance was already stamped today.
     */
    fun checkValidNoTime(key: String): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        val config = getConfig(key)
        return config != null && !FloatManager.isNeedAppFilter(key)
    }

    /**
     * Returns the first config whose entrance occurs anywhere in key, so list order decides ties
     * and a longer key still matches; entrance "bbk_home" matches key "bbk_home_x", for example. A
     * config with a null entrance throws here.
     */
    fun getConfig(key: String): FloatConfig? {
        mConfigs.forEach {
            if (key.contains(it.entrance!!)) {
                return it
            }
        }
        return null
    }

    fun isNeedAppFilter(key: String): Boolean {
        val config = getConfig(key)
        // No config or a blank apk_filter means no filtering; otherwise the result of
        // DeviceUtils.checkPackage on that filter decides.
        if (config == null || TextUtils.isEmpty(config.apk_filter)) {
            return false
        }
        return DeviceUtils.checkPackage(config.apk_filter)
    }

    fun isTodayClose(key: String): Boolean {
        val timeString = AppPreferences.getInstance(AppContext.getApplication()).floatCloseTime
        try {
            // When nothing is stored, Gson returns null and an empty map is used; unparsable JSON
            // throws and the method returns false.
            var map = Gson().fromJson<HashMap<String, Long>>(timeString, object : TypeToken<HashMap<String, Long>>() {
            }.type)
                    ?: HashMap<String, Long>()
            val closeTime = map[key]
            if (closeTime != null) {
                val closeDate = Date(closeTime)
                val closeCalendar = Calendar.getInstance()
                closeCalendar.time = closeDate
                val year1 = closeCalendar[Calendar.YEAR]
                val month1 = closeCalendar[Calendar.MONTH] + 1
                val day1 = closeCalendar[Calendar.DATE]
                val todayCalendar = Calendar.getInstance()
                todayCalendar.time = Date()
                val year2 = todayCalendar[Calendar.YEAR]
                val month2 = todayCalendar[Calendar.MONTH] + 1
                val day2 = todayCalendar[Calendar.DATE]
                // Compares calendar dates in the device's default time zone, so a stamp made at
                // 23:50 stops blocking at midnight, ten minutes later.
                return year1 == year2 && month1 == month2 && day1 == day2
            }

        } catch (e: Exception) {
        }
        return false
    }

    fun requestConfig(callBack: () -> Unit) {
        // A cached success calls back synchronously, while a network fetch calls back later from
        // the listener.
        if (isRequestSuccess) {
            callBack.invoke()
            return
        }
        RetrofitAdapter.getInstance().create(ConfigAPI::class.java).floatConfig.enqueue(object : BaseApiListener<List<FloatConfig>>() {
            override fun onApiSuccess(results: List<FloatConfig>?) {
                // Clearing before adding means a null result empties the list yet still counts as
                // success.
                FloatManager.mConfigs.clear()
                if (results != null) {
                    FloatManager.mConfigs.addAll(results)
                }
                isRequestSuccess = true
                callBack.invoke()
            }

            override fun onApiFailure(error: ApiErrorMessage?) {
                // A failure keeps the previous list and still calls back, so the caller can
                // proceed.
                callBack.invoke()
            }
        })
    }

    fun setCloseTime(key: String) {
        val timeString = AppPreferences.getInstance(AppContext.getApplication()).floatCloseTime
        try {
            // The whole map is read, updated and written back, which keeps other entrances'
            // stamps; if the stored JSON cannot be parsed, the exception skips the write and
            // nothing is stamped.
            var map = Gson().fromJson<HashMap<String, Long>>(timeString, object : TypeToken<HashMap<String, Long>>() {
            }.type) ?: HashMap<String, Long>()
            map[key] = System.currentTimeMillis()
            val resultString = GsonUtils.toJson(map)
            AppPreferences.getInstance(AppContext.getApplication()).floatCloseTime = resultString
        } catch (e: Exception) {
        }
    }
}
