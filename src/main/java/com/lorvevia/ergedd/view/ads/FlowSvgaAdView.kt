/*
 * Shows one custom feed ad as a sized image, GIF or SVGA animation inside a RelativeLayout
 * container, with a close button that is made visible once loading starts or, for SVGA, once
 * parsing succeeds. updateData picks the child view type from the ad's source_url and computes its
 * pixel size from the ad's percentage width and height against AppUrls.videoBorderWidth and
 * videoBorderHeight. It then adds the child and calls chooseDisplay to load the media into it. A
 * click on the child goes through operateClick, which may first build an UnlockDialog, and ends in
 * onClick, which passes the ad to AdClickManager and then to the bound click listener.
 */
package com.lorvevia.ergedd.view.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.util.ADUtil
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.UnlockDialog
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

/**
 *  @description: 新版信息流广告显示icon/gif/svga
 */
class FlowSvgaAdView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * Resolved lazily because these views exist only after init inflates layout_svga_ad into this
     * layout, and init reads adCloseBtn only after that inflate.
     */
    private val containerLayout: RelativeLayout by lazy { findViewById(R.id.container_view) }
    private val adCloseBtn: ImageView by lazy { findViewById(R.id.ad_close_icon) }

    private var reportId: String = ""
    private var flowAdClickListener: (() -> Unit)? = null
    private var flowAdCloseClickListener: (() -> Unit)? = null
    /**
     * Holds the child created by the latest updateData and may be a plain ImageView, so
     * displaySVGA checks its type before using it.
     */
    private var svgaImageView: ImageView? = null
    private var unionBean: UnionBean? = null

    //svga 解析对象
    private var svgaParser: SVGAParser? = null
    //默认几倍率
    private val num = 667
    //对应svga默认大小比例
    private val videoH = 375
    /**
     * Read once at construction and used only in the size log line in updateData.
     */
    private var screenWidth:Int = 0
    private var screenHeight:Int = 0

    init {
        // Inflates with this layout as root, so container_view and ad_close_icon become its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_svga_ad, this)
        // One parser serves every displaySVGA call on this view.
        svgaParser = SVGAParser(AppContext.getApplication())
        adCloseBtn.setOnClickListener {
            flowAdCloseClickListener?.invoke()
        }
        //获取手机真实的宽高
        screenWidth = DeviceUtils.getScreenWidth(context)
        screenHeight = DeviceUtils.getScreenHeight(context)
    }

    fun binAdCloseListener(closeClickListener: (() -> Unit)?) {
        flowAdCloseClickListener = closeClickListener
    }

    fun bindAdClickListener(flowClickListener: (() -> Unit)?) {
        flowAdClickListener = flowClickListener
    }

    /**
     * Replaces the ad and the child view on every call. If source_url is null, the container is
     * emptied. If a size is missing, "0" or not a number, the method returns after creating the
     * new child but before adding it, so the container keeps its previous child and reportId keeps
     * its old value.
     */
    fun updateData(ad: UnionBean) {
        unionBean = ad
        svgaImageView = when {
            ad.source_url == null -> null
            // Any URL containing "svga" anywhere gets an SVGAImageView, which matches the first
            // test in chooseDisplay, so displaySVGA finds the view type it casts to.
            ad.source_url?.contains("svga") == true -> {
                SVGAImageView(context).apply {
                    setOnClickListener {
                        operateClick()
                    }
                }
            }
            else -> {
                ImageView(context).apply {
                    setOnClickListener {
                        operateClick()
                    }
                }
            }
        }
        val imageView = svgaImageView
        if (imageView == null) {
            containerLayout.removeAllViews()
            return
        }

        //原始比例
        val width = unionBean!!.width ?: "0"
        val height = unionBean!!.height ?: "0"

        // Only the exact string "0" is rejected here, whether it came from the bean or from the
        // default above.
        if (width == "0" || height == "0") {
            return
        }

        //自适应真实高度
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        //当前广告对应比例
        val picW = (width.toFloatOrNull() ?: return) * num / 100 //宽
        val picH = (height.toFloatOrNull() ?: return) * videoH / 100 //高
        val picW_H = picW / picH

        //计算比例
        var sizeW = calculateSize(AppUrls.videoBorderWidth, width)
        // Both sides start as percentages of the video border: with a 1000×600 border and the
        // sizes above, sizeW = 500 and sizeH = 240. If sizeH exceeds the border height minus 75dp,
        // it is recomputed as the same percentage of that reduced height.
        var sizeH = calculateSize(AppUrls.videoBorderHeight, height)
        if (sizeH > AppUrls.videoBorderHeight - Utility.dp2px(75)) {
            sizeH = calculateSize(AppUrls.videoBorderHeight - Utility.dp2px(75), height)
        }
        Log.d("adSize:", "picW:$picW picH:$picH sizeW:$sizeW sizeH:$sizeH W:H=$picW_H")

        // The smaller side is kept and the other side is rebuilt from picW_H: in the example 500 ≥
        // 240, so sizeH stays 240 and sizeW becomes (240*2.2233).toInt() = 533.
        if (sizeW < sizeH) {
            sizeH = (sizeW / picW_H).toInt()
        } else {
            sizeW = (sizeH * picW_H).toInt()
        }
        Log.d("adSize:", "screenW:$screenWidth screenH:$screenHeight videoBorderWidth= ${AppUrls.videoBorderWidth} videoBorderHeight=${AppUrls.videoBorderHeight} sizeW=${sizeW} sizeH=${sizeH}")
        val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(sizeW,sizeH)

        // These RelativeLayout params match containerLayout's type, so the child is laid out at
        // the computed size.
        imageView.layoutParams = layoutParams
        containerLayout.removeAllViews()
        containerLayout.addView(imageView)
        // chooseDisplay fills whatever svgaImageView now holds, so it runs after the new child has
        // replaced the old one.
        chooseDisplay(unionBean!!.source_url)
        reportId = "customer_" + unionBean!!.stuff_id + "_" + unionBean!!.ads_category
    }

    /**
     * Returns base * size / 100 truncated to Int, e.g. base 1000 with "33.3" gives 333. A blank
     * size gives 0, and a parse failure is swallowed and leaves sizeF at 0, so that also gives 0.
     */
    private fun calculateSize(base: Int, size: String?): Int {
        return if (size.isNullOrBlank()) {
            0
        } else {
            var sizeF = 0f
            try {
                sizeF = size.toFloat()
            } catch (e: Exception) {
            }
            (base.toFloat() * sizeF / 100).toInt()
        }
    }

    /**
     * Branch order matters: a URL containing both "svga" and "gif" goes to displaySVGA. A blank
     * URL loads nothing and leaves the close button as it was.
     */
    fun chooseDisplay(url: String) {
        if (url.isBlank()) return
        when {
            url.contains("svga") -> {
                displaySVGA(url)
            }
            url.contains("gif") -> {
                displayGif(url)
            }
            else -> {
                displayNative(url)
            }
        }
    }

    /**
     * Parse errors and thrown exceptions are ignored. The close button appears only after a
     * successful parse. The result is applied only if the current view is still an
     * SVGAImageView when parsing completes.
     */
    fun displaySVGA(url: String) {
        try {
            svgaParser?.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                    // Reads the field when parsing completes. A newer plain ImageView gets
                    // nothing, while a newer SVGAImageView would receive this animation.
                    val target = svgaImageView as? SVGAImageView ?: return
                    val drawable = SVGADrawable(svgaVideoEntity)
                    // The drawable uses CENTER_CROP within the fixed size set in updateData,
                    // separate from the FIT_XY set on the view itself.
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    target.setImageDrawable(drawable)
                    target.startAnimation()
                    adCloseBtn.visibility = View.VISIBLE
                }

                override fun onError() {}
            })
        } catch (e: Exception) {
        }
    }

    fun displayNative(url: String) {
        // Loads with a corner radius of 12. The close button is shown right after the load is
        // requested rather than from a completion callback.
        ImageDisplayer.loadRoundImage(url, svgaImageView, 12f)
        adCloseBtn.visibility = View.VISIBLE
    }

    private fun displayGif(url: String) {
        // Passes icon_launcher as the drawable argument. As in displayNative, the close button
        // appears as soon as loading is requested.
        ImageDisplayer.displayImage(
            url,
            svgaImageView,
            ImageView.ScaleType.CENTER_CROP,
            R.drawable.icon_launcher
        )
        adCloseBtn.visibility = View.VISIBLE
    }

    /**
     * 点击
     */
    fun onClick() {
        // The ad goes to AdClickManager with the "flow.svga.ad" tag before the bound listener
        // runs. unionBean is still null if updateData was never called.
        AdClickManager.getInstance().dealClick(context, unionBean, "flow.svga.ad")
        flowAdClickListener?.invoke()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only an SVGAImageView child is cleared. clearAnimation acts on this layout, not on the
        // child.
        if (svgaImageView != null) {
            clearAnimation()
            if (svgaImageView is SVGAImageView) {
                (svgaImageView as SVGAImageView).clear()
            }
        }
    }

    fun operateClick() {
        // When ADUtil.floatCalculateShow() is true, an UnlockDialog is built with "45" and the
        // input_answer_tips text, and both its confirm callback and onSkip lead to onClick. The
        // return keeps onClick from also running directly.
        if (ADUtil.floatCalculateShow()) {
            UnlockDialog(
                context, "45", AppContext.getApplication().resources.getString(
                    R.string.input_answer_tips
                ), null, { onClick() }, object : UnlockDialog.OnSkipListener {
                    override fun onSkip() {
                        onClick()
                    }

                    override fun onDialogShow() {}
                })
            return
        }
        onClick()
    }

}
