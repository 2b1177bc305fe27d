/*
 * A floating banner that looks up a config by position string and shows its icon. An icon ending
 * in "svga" is played as an animation; any other icon is loaded as a bitmap through
 * ImageDisplayer. The view resizes itself to the image's aspect ratio, or falls back to a 6:1
 * default when loading fails. Tapping either image builds a UnionBean from the config and hands it
 * to AdClickManager. initConfig stores the position and config that the click handler and the
 * reattach listener later read. When the view is attached again after a detach, the same checks
 * are rerun.
 */
package com.lorvevia.ergedd.view.pop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.AudioPathModel
import com.lorvevia.ergedd.data.FloatConfig
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.ads.AdClickManager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.URL

class FloatBannerView : RelativeLayout {
    /**
     * The three constructors repeat the same setup: inflate the layout, route taps on both image
     * views to onClickContent, and register the attach listener.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_float_banner, this)
        mFloatIv.setOnClickListener {
            Utility.disableFor2Seconds(it)
            onClickContent()
        }
        mFloatSVGIv.setOnClickListener {
            Utility.disableFor2Seconds(it)
            onClickContent()
        }
        // detachedFromWindow starts false, so the first attach does nothing. Only a reattach after
        // a detach reloads the banner. The reload also requires that a position was set, the view
        // is still visible, a config exists and the banner was not closed today. Exceptions here
        // are swallowed.
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                try {
                    if (!TextUtils.isEmpty(mPosition) && detachedFromWindow) {
                        val config: FloatConfig? = FloatManager.getConfig(mPosition!!)
                        if (visibility == View.VISIBLE) {
                            if (null != config) {
                                if (!FloatManager.isTodayClose(mPosition!!)) {
                                    initConfig(mPosition)
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
                // Reset on every attach, so only a later detach arms the next reload.
                detachedFromWindow = false
            }

            override fun onViewDetachedFromWindow(v: View) {
                detachedFromWindow = true
            }

        })
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        inflate(context, R.layout.layout_float_banner, this)
        mFloatIv.setOnClickListener {
            Utility.disableFor2Seconds(it)
            onClickContent()
        }
        mFloatSVGIv.setOnClickListener {
            Utility.disableFor2Seconds(it)
            onClickContent()
        }
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                try {
                    if (!TextUtils.isEmpty(mPosition) && detachedFromWindow) {
                        val config: FloatConfig? = FloatManager.getConfig(mPosition!!)
                        if (visibility == View.VISIBLE) {
                            if (null != config) {
                                if (!FloatManager.isTodayClose(mPosition!!)) {
                                    initConfig(mPosition)
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {

                }
                detachedFromWindow = false
            }

            override fun onViewDetachedFromWindow(v: View) {
                detachedFromWindow = true
            }

        })
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context,
        set,
        defStyleAttr) {
        inflate(context, R.layout.layout_float_banner, this)
        mFloatIv.setOnClickListener {
            Utility.disableFor2Seconds(it)
            onClickContent()
        }
        mFloatSVGIv.setOnClickListener {
            Utility.disableFor2Seconds(it)
            onClickContent()
        }
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                try {
                    if (!TextUtils.isEmpty(mPosition) && detachedFromWindow) {
                        val config: FloatConfig? = FloatManager.getConfig(mPosition!!)
                        if (visibility == View.VISIBLE) {
                            if (null != config) {
                                if (!FloatManager.isTodayClose(mPosition!!)) {
                                    initConfig(mPosition)
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {

                }
                detachedFromWindow = false
            }

            override fun onViewDetachedFromWindow(v: View) {
                detachedFromWindow = true
            }

        })
    }

    /**
     * Set by the detach callback and cleared on attach. It lets the reload logic tell a reattach
     * from the first attach.
     */
    private var detachedFromWindow = false
    /**
     * Written by the load handlers: true after a fallback, false after a successful load of the
     * matching image view.
     */
    private var iVError: Boolean = false
    private var svgIvError: Boolean = false

    private val mFloatIv: ImageView by lazy {
        findViewById(R.id.float_iv)
    }
    private val mFloatSVGIv: SVGAImageView by lazy {
        findViewById(R.id.float_svg_iv)
    }
    private var mFloatConfig: FloatConfig? = null
    private var mPosition: String? = null

    /**
     * The ratio "h,6:1" makes ConstraintLayout derive height from width, so a 360px-wide view
     * becomes 60px tall. If the parent is not a ConstraintLayout the cast fails and the error is
     * ignored.
     */
    private fun handleImgError() {
        try {
            val ivLayoutParams =
                mFloatIv.layoutParams as ConstraintLayout.LayoutParams
            ivLayoutParams.dimensionRatio = "h,6:1"
            mFloatIv.layoutParams = ivLayoutParams
            iVError = true
        } catch (ignored: Exception) {
        }
    }

    /**
     * Beyond the 6:1 resize, it swaps the animated view for the plain image view showing the
     * bundled default banner.
     */
    private fun handleSvgaError() {
        try {
            val ivLayoutParams =
                mFloatIv.layoutParams as ConstraintLayout.LayoutParams
            ivLayoutParams.dimensionRatio = "h,6:1"
            mFloatIv.layoutParams = ivLayoutParams
            mFloatIv.setImageResource(R.drawable.icon_float_banner_default)
            mFloatSVGIv.visibility = View.GONE
            mFloatIv.visibility = View.VISIBLE
            svgIvError = true
        } catch (ignored: Exception) {
        }
    }

    /**
     * Does nothing until initConfig has stored both a config and a non-empty position. The
     * optional listener is notified before the click is dispatched.
     */
    private fun onClickContent() {
        if (null != mFloatConfig && !TextUtils.isEmpty(mPosition)) {
            mOnOtherClickListener?.onClicked()
            val bean = UnionBean()
            // A config with no type falls back to target 1.
            bean.target = mFloatConfig?.type ?: 1
            // Only an AudioPathModel changes the URL; any other path model, or none, uses the
            // config's uri as is.
            if (mPathModel is AudioPathModel) {
                bean.click_url = Utility.getUriForAudioPath(mFloatConfig!!.uri,
                    mPathModel as AudioPathModel)
            } else {
                bean.click_url = mFloatConfig!!.uri
            }
            // The position is always folded into the final URL, after the audio-path step.
            bean.click_url = Utility.getUriForActivity(bean.click_url, mPosition)
            bean.ads_category = AdConstants.AdsCategory.CUSTOME.adType

            AdClickManager.getInstance().dealClick(context, bean, "webview")
        }
    }

    /**
     * The position is stored even when empty, so onClickContent later sees the empty value and
     * ignores taps. The banner hides when there is no config, it was closed today, or the app
     * filter applies.
     */
    fun initConfig(position: String?) {
        mPosition = position
        if (TextUtils.isEmpty(mPosition)) {
            visibility = View.GONE
            return
        }
        val config = FloatManager.getConfig(mPosition!!)
        if (null == config || FloatManager.isTodayClose(mPosition!!) || FloatManager.isNeedAppFilter(
                mPosition!!)
        ) {
            visibility = View.GONE
            return
        }
        mFloatConfig = config
        // The check is case-sensitive, and a null icon is treated as empty, so it takes the bitmap
        // branch.
        if ((mFloatConfig!!.icon ?: "").endsWith("svga")) {
            try {
                // The view becomes visible before decoding finishes. The plain image view keeps
                // its current state until a result or an error arrives.
                visibility = View.VISIBLE
                val svgaParser = SVGAParser(AppContext.getApplication())
                // A malformed icon URL makes the URL constructor throw, which lands in the outer
                // catch and shows the fallback.
                svgaParser.decodeFromURL(URL(mFloatConfig!!.icon),
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            try {
                                val svgaDrawable = SVGADrawable(videoItem)
                                svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP)
                                val h = videoItem.getVideoSize().getHeight()
                                val w = videoItem.getVideoSize().getWidth()
                                val ivLayoutParams =
                                    mFloatSVGIv.layoutParams as ConstraintLayout.LayoutParams
                                // The ratio follows the animation's own size; for example a
                                // 750x150 video gives "h,750:150", so the view is five times as
                                // wide as it is tall.
                                ivLayoutParams.dimensionRatio = "h," + w + ":" + h
                                mFloatSVGIv.layoutParams = ivLayoutParams
                                mFloatSVGIv.setImageDrawable(svgaDrawable)
                                mFloatSVGIv.startAnimation()
                                mFloatSVGIv.visibility = View.VISIBLE
                                mFloatIv.visibility = View.GONE
                                svgIvError = false
                            } catch (e: Exception) {
                                handleSvgaError()
                            }
                        }

                        override fun onError() {
                            handleSvgaError()
                        }
                    })
            } catch (ignored: Exception) {
                handleSvgaError()
            }
        } else {
            visibility = View.VISIBLE
            ImageDisplayer.displayImage(mFloatConfig!!.icon,
                mFloatIv,
                object : SimpleTarget<Bitmap>() {
                    // Sizes the view to the loaded bitmap's proportions before setting it. A cast
                    // failure falls back to the 6:1 default.
                    override fun onResourceReady(resource: Bitmap,
                                                 transition: Transition<in Bitmap>?) {
                        try {
                            val h = resource.height
                            val w = resource.width
                            val ivLayoutParams =
                                mFloatIv.layoutParams as ConstraintLayout.LayoutParams
                            ivLayoutParams.dimensionRatio = "h,$w:$h"
                            mFloatIv.layoutParams = ivLayoutParams
                            mFloatIv.setImageBitmap(resource)
                            iVError = false
                        } catch (ignored: Exception) {
                            handleImgError()
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        handleImgError()
                    }

                })
            // These run right after the load is started, not when it completes, so the plain view
            // is shown while the image loads.
            mFloatIv.visibility = View.VISIBLE
            mFloatSVGIv.visibility = View.GONE
        }
    }

    /**
     * initConfig runs only once FloatManager invokes the callback, with the position captured
     * here.
     */
    fun requestConfig(position: String?) {
        FloatManager.requestConfig { initConfig(position) }
    }

    private var mOnOtherClickListener: OnOtherClickListener? = null

    fun setOnOtherClickListener(mOnOtherClickListener: OnOtherClickListener?) {
        this.mOnOtherClickListener = mOnOtherClickListener
    }

    /**
     * Typed as Any. Only an AudioPathModel affects the click URL.
     */
    private var mPathModel: Any? = null
    fun setPathModel(mPathModel: Any?) {
        this.mPathModel = mPathModel
    }

    /**
     * Called on a banner tap before the click is passed to AdClickManager.
     */
    interface OnOtherClickListener {
        fun onClicked()
    }
}
