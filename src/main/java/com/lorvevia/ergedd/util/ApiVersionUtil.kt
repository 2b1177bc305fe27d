/*
 * Keeps the current API version in memory. It first seeds the version from AppPreferences, then
 * refreshes it from a remote version file. A device whose id is among the response's white_list
 * keys gets that list's version, and every other device gets the general version. The chosen value
 * is saved back to AppPreferences, and the response's oaid_pem is passed to DemoHelper.
 */
package com.lorvevia.ergedd.util

import android.content.Context

import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.api.ConfigAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.common.HostSetting
import com.lorvevia.ergedd.data.ApiVersion

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiVersionUtil {

    /**
     * Holds the value read by initVersion until a successful network reply replaces it, and stays
     * 0 before initVersion runs.
     */
    var version: Int = 0

    private fun requestNewApiVersion(context: Context) {
        RetrofitAdapter.getThreadInstance().create(ConfigAPI::class.java)
                .getApiVersion(HostSetting.url("https://app.songs.example/version_cjb.json"))
                .enqueue(object : Callback<ApiVersion?> {
                    override fun onResponse(call: Call<ApiVersion?>, response: Response<ApiVersion?>?) {
                        try {
                            // A null, unsuccessful or bodiless reply returns early, which leaves
                            // both this field and the stored preference unchanged.
                            if (response == null || !response.isSuccessful) return
                            val apiVersion = response.body() ?: return
                            val white_list = apiVersion.white_list
                            if (white_list != null && white_list.keys != null) {
                                //白名单中的设备使用白名单的版本
                                val deviceId = DeviceUtils.getDeviceId(context)
                                val keys = apiVersion.white_list!!.keys
                                // The device id is trimmed before the lookup, so surrounding
                                // spaces do not stop it from matching a white-listed key.
                                val version = if (keys!!.contains(deviceId.trim())) {
                                    apiVersion.white_list!!.version
                                } else {
                                    apiVersion.version
                                }
                                this@ApiVersionUtil.version = version
                            } else {
                                this@ApiVersionUtil.version = apiVersion.version
                            }
                            // Persisted so the next initVersion starts from this value before its
                            // own request completes.
                            AppPreferences.getInstance(context).setApiVersion(this@ApiVersionUtil.version)
                            DemoHelper.getInstance().downloadOaidCert(context, apiVersion.oaid_pem)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Failures are ignored, so version keeps the value read from preferences.
                    override fun onFailure(call: Call<ApiVersion?>, t: Throwable) {}
                })
    }

    /**
     * Reads the stored value synchronously first, so version is usable at once, then starts the
     * asynchronous refresh.
     */
    fun initVersion(context: Context) {
        version = AppPreferences.getInstance(context).getApiVersion()
        requestNewApiVersion(context)
    }
}
