/*
 * Shows a once-a-day promotional popup for the "user_popup" entrance, drawn either as an SVGA
 * animation or as a static image at 300dp width. Callers use requestConfig, which waits for
 * FloatManager's cached config list and then runs initConfig. initConfig picks the view type,
 * loads the asset and calls show. The overridden show stamps the entrance in FloatManager, so the
 * day check in initConfig keeps the popup hidden until the next calendar day. Tapping either view
 * forwards the config's uri to AdClickManager and dismisses the dialog; when no config exists at
 * all, a login prompt may be offered instead.
 */
package com.lorvevia.ergedd.view.pop

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.FloatConfig
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.ads.AdClickManager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class FloatDialog(val mContext: Context) : Dialog(mContext, R.style.ZZDialogDimEnabled) {
    private var mFloatConfig: FloatConfig? = null
    private val mFloatIv: ImageView by lazy { findViewById<ImageView>(R.id.float_iv) }
    private val mFloatSVGIv: SVGAImageView by lazy { findViewById<SVGAImageView>(R.id.float_svg_iv) }
    private val mFloatClose: ImageView by lazy { findViewById<ImageView>(R.id.float_close) }

    /**
     * Fixed entrance key used for every FloatManager lookup, for the day stamp and for the click
     * link; nothing in this class changes it.
     */
    private var mPosition: String = FloatManager.USER_POPUP_TYPE

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_float_dialog)
        // Only the close button or a content tap dismisses the dialog; tapping the dimmed area
        // outside does not.
        setCanceledOnTouchOutside(false)
        this.mFloatIv.setOnClickListener { view ->
            Utility.disableFor2Seconds(view)
            onClickContent()
        }

        this.mFloatSVGIv.setOnClickListener { view ->
            Utility.disableFor2Seconds(view)
            onClickContent()
        }

        this.mFloatClose.setOnClickListener { view -> dismiss() }
    }

    private fun login2vip() {
        // Reached only when FloatManager has no config for this entrance; after the prompt starts,
        // the show time is stored through AppPreferences.
        if (Utility.mineLogin2VipShowDialog()) {
            LoginDialogActivity.startLogin(mContext, { _, _ ->
                ToastUtils.showCenter(context, "登录成功", 0)
            }, null, null, null, "15", true)

            AppPreferences.getInstance(AppContext.getApplication()).recordLoginToVipShowTimeMine()
        }
    }

    private fun onClickContent() {
        // A tap before initConfig has accepted a config does nothing.
        this.mFloatConfig ?: return

        val adBean = UnionBean()
        // The target falls back to 1 when the config has no type.
        adBean.setTarget(this.mFloatConfig?.type ?: 1)
        adBean.click_url = this.mFloatConfig!!.uri
        // The raw uri is rewritten with the entrance key before it is dispatched.
        adBean.click_url = Utility.getUriForActivity(adBean.click_url, mPosition)
        adBean.ads_category = AdConstants.AdsCategory.CUSTOME.adType
        AdClickManager.getInstance().dealClick(mContext, adBean, "webview")
        dismiss()
    }

    fun initConfig() {
        val config = FloatManager.getConfig(mPosition)
        if (config != null) {
            if (!FloatManager.isTodayClose(mPosition) && !FloatManager.isNeedAppFilter(mPosition)) {
                this.mFloatConfig = config
                // The icon URL's suffix picks the renderer: a URL ending in "svga" goes to the
                // animation view, and anything else goes to ImageDisplayer and the plain image
                // view.
                if (this.mFloatConfig!!.icon.orEmpty().endsWith("svga")) {
                    // A malformed URL or a parser exception is swallowed here, which leaves the
                    // dialog unshown and the day unstamped.
                    try {
                        val parser = SVGAParser(AppContext.getApplication())
                        parser.decodeFromURL(URL(mFloatConfig!!.icon), object : SVGAParser.ParseCompletion {
                            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                                try {
                                    val svgaDrawable = SVGADrawable(svgaVideoEntity)
                                    svgaDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP)
                                    // Keep the animation's aspect ratio at a width of 300dp
                                    val ivLayoutParams = mFloatSVGIv.layoutParams
                                    // The height scales the 300dp width by the animation's
                                    // height-to-width ratio. For example, 900px for 300dp and a
                                    // 750x1000 video give 900*1000/750 = 1200px.
                                    ivLayoutParams.height = (ScreenUtils.dp2px(300f) * svgaVideoEntity.getVideoSize().getHeight() / svgaVideoEntity.getVideoSize().getWidth()).toInt()
                                    mFloatSVGIv.layoutParams = ivLayoutParams
                                    mFloatSVGIv.setImageDrawable(svgaDrawable)
                                    mFloatSVGIv.startAnimation()
                                    mFloatSVGIv.visibility = View.VISIBLE
                                    mFloatIv.visibility = View.GONE
                                    // In this branch show() runs only after decoding succeeds, so
                                    // onError leaves the popup hidden and the day unstamped.
                                    show()
                                } catch (e: Exception) {
                                }
                            }

                            override fun onError() {
                            }
                        })
                    } catch (e: Exception) {
                    }
                } else {
                    // Unlike the SVGA path, the dialog is shown and the day stamped before the
                    // image loads, so a failed load still counts as today's display.
                    show()
                    ImageDisplayer.displayImage(mFloatConfig!!.icon, mFloatIv, object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            try {
                                val ivLayoutParams = mFloatIv.layoutParams
                                // Integer arithmetic multiplies before dividing, e.g. 900*400/600
                                // = 600px. A zero width throws and is swallowed, which keeps the
                                // layout's height.
                                ivLayoutParams.height = ScreenUtils.dp2px(300f) * resource.height / resource.width
                                mFloatIv.layoutParams = ivLayoutParams
                                mFloatIv.setImageBitmap(resource)
                            } catch (e: Exception) {
                            }
                        }
                    })
                    // Visibility switches right after the load request, while the bitmap arrives
                    // later in onResourceReady.
                    mFloatIv.visibility = View.VISIBLE
                    mFloatSVGIv.visibility = View.GONE
                }
            }
        } else {
            // Only a missing config leads here; a config that was stamped today or is filtered
            // shows nothing and no prompt.
            login2vip()
        }
    }

    override fun show() {
        super.show()
        // Recording on every show is what makes FloatManager.isTodayClose true for this entrance
        // for the rest of the day, whether or not the user taps close.
        FloatManager.setCloseTime(mPosition)
    }

    /**
     * After the first successful fetch the callback runs at once without a request; after a failed
     * fetch initConfig still runs against whatever configs are cached.
     */
    fun requestConfig() {
        FloatManager.requestConfig(object : () -> Unit{
            override fun invoke() {
                initConfig()
            }
        })
    }

}
