package com.lorvevia.ergedd.ui.phone.activity.web

import com.lorvevia.ergedd.track.bean.PayTrackInfo

/**
 * The VIP purchase web page. An entrance that leads to it (e.g. the float banner) first sets where
 * the purchase was started from; the page hands that on to its pay events.
 */
class VipPayWebActivity : BaseWebActivity() {

    companion object {
        private var trackInfo: PayTrackInfo? = null

        fun setTrackInfo(info: PayTrackInfo?) {
            trackInfo = info
        }
    }
}
