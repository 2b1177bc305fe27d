/*
 * Sets up the attribution SDK and the tracking SDK for an Application. attribute builds an
 * AttributionConfig whose listener passes any non-empty attributed channel to TrackSdk and turns
 * some attribution events into TrackSdk events, and whose privacy listener returns the stored
 * consent flag. preInit hands an app key and channel to TrackSdk.preInit, and report calls
 * TrackSdk.init with the device id and logging off.
 */
package com.lorvevia.ergedd.util

import android.app.Application
import android.text.TextUtils
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.track.TrackConfig
import com.lorvevia.track.TrackSdk
import com.dalnotra.attribution.AttributionConfig
import com.dalnotra.attribution.AttributionSdk
import com.dalnotra.attribution.listener.AttributionListener

object Initialization {
    const val TAG = "InitHelper"

    @JvmStatic
    fun attribute(app: Application) {
        // The device id doubles as the attribution user id.
        val builder: AttributionConfig.Builder = AttributionConfig.Builder()
            .setAppId("YOUR_ATTRIBUTION_APP_ID")
            .setChannel(
                ChannelUtil.getChannel()
            )
            .setUserId(DeviceUtils.getDeviceId(app))
            .setCertPath("com.lorvevia.ergeddlite.cert.pem")//请注意对应华为申请的证书名称
            .setUseHuaweiAttribute(true)
            .setIsDebug(false)
            .setLog(false)
            .setAttributionListener(object : AttributionListener {
                // Both success callbacks act the same: a null or empty channel is dropped,
                // otherwise it becomes the tracking SDK's attribute channel.
                override fun onAttrSuccess(channel: String?) {
                    if (!TextUtils.isEmpty(channel)) {
                        TrackSdk.setAttributeChannel(channel)
                    }
                }

                override fun onAttrFail(error: String?) {
                }

                override fun onHuaweiAttrSuccess(channel: String?) {
                    if (!TextUtils.isEmpty(channel)) {
                        TrackSdk.setAttributeChannel(channel)
                    }
                }

                override fun onHuaweiAttrFail(error: String?) {
                }

                override fun onEventSuccess(event: String) {
                    // Attribution type 0 maps to "new" and 1 to "active"; any other value sends
                    // nothing.
                    val attributionType =
                        AttributionSdk.getAttributionManger().getAttributeType()
                    var eType = ""
                    when (attributionType) {
                        0 -> eType = "new"
                        1 -> eType = "active"
                    }

                    if (eType == "") {
                        return;
                    }
                    var et = "";
                    // Only these four callback names are forwarded; e.g. "play_callback" with type
                    // 1 sends onEvent("apptrack", "play", "active"), while any other name returns
                    // without sending.
                    when (event) {
                        "register_callback" -> {
                            et = "login"
                        }
                        "play_callback" -> {
                            et = "play"
                        }

                        "day_7_pay_callback" -> {
                            et = "pay"
                        }
                        "next_day_open_callback" -> {
                            et = "retention"
                        }

                    }
                    if (et == "") {
                        return
                    }

                    TrackSdk.onEvent("apptrack", et, eType)
                }

                override fun onEventFail(error: String?) {

                }
            })
            .setPrivacyPolicyListener {
                // 查当前用户隐私状态，如果为true表示用户同意隐私权限
                return@setPrivacyPolicyListener AppPreferences.getInstance(AppContext.getApplication())
                    .isPrivacyStatus()
            }
        AttributionSdk.init(
            app, builder
                .build()
        )
    }

    @JvmStatic
    fun report(app: Application) {
        initLorveviaTrack(app)
    }

    /**
     * 埋点SDK初始化
     */
    private fun initLorveviaTrack(application: Application) {
        // Tracking SDK logging is off, and its events carry the same device id that attribute uses
        // as the user id.
        TrackSdk.init(
            application,
            TrackConfig.Builder()
                .setDeviceId(DeviceUtils.getDeviceId(application))
                .setLogEnable(false)
                .build()
        )
    }

    @JvmStatic
    fun preInit(app: Application) {
        preInitLorveviaTrack(app);
    }
    /**
     * 埋点SDK预初始化
     */
    private fun preInitLorveviaTrack(application: Application) {
        // The channel comes from the Application-taking ChannelUtil.getChannel overload, unlike
        // attribute, which uses the no-argument one.
        TrackSdk.preInit(application, "YOUR_TRACK_APP_KEY", ChannelUtil.getChannel(application))
    }
}
