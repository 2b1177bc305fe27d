/*
 * Shows a floating promotional icon for one position key, chosen and configured through
 * FloatManager. initConfig (or requestConfig, which defers it until FloatManager's callback)
 * stores the position and config. It then either plays an SVGA animation or shows a static image,
 * and logs a show event. Content clicks turn the stored config into a UnionBean handed to
 * AdClickManager, and the close button records a close time for the position. Clicks do nothing
 * until initConfig has stored a non-null config and a non-empty position.
 */
package com.lorvevia.ergedd.view.pop

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.AudioPathModel
import com.lorvevia.ergedd.data.FloatConfig
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.track.bean.PayTrackInfo
import com.lorvevia.ergedd.ui.phone.activity.web.VipPayWebActivity
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.track.PageSourceConstants
import com.lorvevia.ergedd.view.ads.AdClickManager
import com.lorvevia.track.TrackSdk
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class FloatView : RelativeLayout {

    /**
     * Set only by initConfig after all visibility checks pass; onClickContent returns early while
     * it is null.
     */
    private var mFloatConfig: FloatConfig? = null

    private val mFloatIv: ImageView by lazy { findViewById(R.id.float_iv) }

    private val mFloatSVGIv: SVGAImageView by lazy { findViewById(R.id.float_svg_iv) }

    private val mFloatClose: ImageView by lazy { findViewById(R.id.float_close) }

    private var mPosition: String? = null
    private var mOnOtherClickListener: OnOtherClickListener? = null
    /**
     * Only an AudioPathModel changes the click URL; any other type is ignored.
     */
    private var mPathModel: Any? = null

    /**
     * All three constructors inflate the same layout and attach the same listeners. Both image
     * views open the same content click, and each is disabled briefly after a tap to avoid repeat
     * launches.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_float_view, this)
        mFloatIv.setOnClickListener { v -> Utility.disableFor2Seconds(v); onClickContent() }
        mFloatSVGIv.setOnClickListener { v -> Utility.disableFor2Seconds(v); onClickContent() }
        // Hides the view, records the close time for the position and clears the SVGA view. Taps
        // are ignored when no position has been set.
        mFloatClose.setOnClickListener { v ->
            if (TextUtils.isEmpty(mPosition)) return@setOnClickListener
            visibility = View.GONE
            FloatManager.setCloseTime(mPosition!!)
            mFloatSVGIv.clear()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_float_view, this)
        mFloatIv.setOnClickListener { v -> Utility.disableFor2Seconds(v); onClickContent() }
        mFloatSVGIv.setOnClickListener { v -> Utility.disableFor2Seconds(v); onClickContent() }
        mFloatClose.setOnClickListener { v ->
            if (TextUtils.isEmpty(mPosition)) return@setOnClickListener
            visibility = View.GONE
            FloatManager.setCloseTime(mPosition!!)
            mFloatSVGIv.clear()
        }

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_float_view, this)
        mFloatIv.setOnClickListener { v -> Utility.disableFor2Seconds(v); onClickContent() }
        mFloatSVGIv.setOnClickListener { v -> Utility.disableFor2Seconds(v); onClickContent() }
        mFloatClose.setOnClickListener { v ->
            if (TextUtils.isEmpty(mPosition)) return@setOnClickListener
            visibility = View.GONE
            FloatManager.setCloseTime(mPosition!!)
            mFloatSVGIv.clear()
        }
    }

    private fun onClickContent() {
        if (mFloatConfig == null || TextUtils.isEmpty(mPosition)) return
        mOnOtherClickListener?.onClicked()
        var isPayVip = false
        // A plain substring match: any config URI containing pay_vip is treated as a VIP payment
        // entry.
        if (mFloatConfig?.uri?.contains("pay_vip") == true) {
            isPayVip = true
        }
        // Tracking source and PayTrackInfo are set before the click is dispatched, so the payment
        // page can read them.
        if (isPayVip) {
            PageSourceConstants.ACTIVITY_UNLOCK_SOURCE = mPosition
            val info = PayTrackInfo()
            info.setSource("activity.float")
            VipPayWebActivity.setTrackInfo(info)
        }
        val adsModel = UnionBean().apply {
            // A null config type falls back to target 1.
            target = mFloatConfig?.type ?: 1
            if (null != mPathModel && mPathModel is AudioPathModel) {
                click_url = Utility.getUriForAudioPath(mFloatConfig!!.uri, mPathModel as AudioPathModel)
            } else {
                click_url = mFloatConfig!!.uri
            }
            // Applied after the audio-path rewrite, so the position is added to whichever URL was
            // chosen.
            click_url = Utility.getUriForActivity(click_url, mPosition)
            ads_category = AdConstants.AdsCategory.CUSTOME.adType
        }
        // The label joins id and title with an underscore, e.g. id 7 and title Sale give "7_Sale".
        TrackSdk.onEvent(
            "activity",
            "activity.float.click",
            mFloatConfig?.entrance,
            "",
            "",
            "${mFloatConfig?.id}_${mFloatConfig?.title}",
            ""
        )
        AdClickManager.getInstance().dealClick(
            context,
            adsModel,
            "webview"
        )
    }

    /**
     * An empty position, a missing config, a close recorded today or an app filter match each hide
     * the view and skip the show event.
     */
    fun initConfig(position: String?) {
        mPosition = position
        if (TextUtils.isEmpty(mPosition)) {
            visibility = View.GONE
            return
        }
        val config = FloatManager.getConfig(mPosition!!)
        if (config == null || FloatManager.isTodayClose(mPosition!!) || FloatManager.isNeedAppFilter(
                mPosition!!
            )
        ) {
            visibility = View.GONE
            return
        }
        mFloatConfig = config
        // A null icon is treated as empty and goes to the static-image branch.
        if ((mFloatConfig?.icon ?: "").endsWith("svga")) {
            try {
                // The view becomes visible only in onComplete. A parse error or thrown exception
                // leaves visibility unchanged, and the show event below is still logged.
                SVGAParser(AppContext.getApplication()).decodeFromURL(
                    URL(mFloatConfig?.icon ?: ""),
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                            val svgaDrawable = SVGADrawable(svgaVideoEntity)
                            svgaDrawable.scaleType = ImageView.ScaleType.CENTER_CROP
                            mFloatSVGIv.setImageDrawable(svgaDrawable)
                            mFloatSVGIv.startAnimation()
                            mFloatSVGIv.visibility = View.VISIBLE
                            mFloatIv.visibility = View.GONE

                            visibility = View.VISIBLE
                        }

                        override fun onError() {
                        }
                    })
            } catch (e: Exception) {
            }

        } else {
            // Made visible before ImageDisplayer has loaded the image.
            visibility = View.VISIBLE
            ImageDisplayer.display(context, mFloatConfig?.icon, mFloatIv)
            mFloatIv.visibility = View.VISIBLE
            mFloatSVGIv.visibility = View.GONE
        }
        // Runs for both branches once the checks pass, whether or not the SVGA actually loaded.
        TrackSdk.onEvent("activity", "activity.float.show", config.entrance, "", "", "${config.id}_${config.title}", "")
    }

    /**
     * The position is captured and applied only when FloatManager invokes the callback.
     */
    fun requestConfig(position: String?) {
        FloatManager.requestConfig {
            initConfig(position)
        }
    }

    fun setOnOtherClickListener(listener: OnOtherClickListener?) {
        mOnOtherClickListener = listener
    }

    fun setPathModel(pathModel: Any?) {
        mPathModel = pathModel
    }

    interface OnOtherClickListener {
        fun onClicked()
    }
}
