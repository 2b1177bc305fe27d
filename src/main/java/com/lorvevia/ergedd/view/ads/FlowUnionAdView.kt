/*
 * Loads one feed ad for a video through UnionAdManager, builds a FlowAdView or a FlowSvgaAdView
 * for it, shows that as this layout's only child and removes it when a countdown ends. loadFlowAd
 * drives the flow. On success it reads the display time from extra_config, picks the child by
 * ads_style, adds it, starts the timer, and reports through adShowListener and requestFinish. On
 * failure, requestFailed posts a message to mHandler, which calls loadFlowAd again. isStartLoad
 * and isShowAd are public flags set by loadFlowAd and by the timer methods.
 */
package com.lorvevia.ergedd.view.ads

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvevia.ergedd.ads.UnionAdManager
import com.lorvevia.ergedd.data.ad.AdExtraBean
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.FlowAdStyle
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.data.video.VideoModel

/**
 *  @description: 信息流广告布局
 */
class FlowUnionAdView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    private var mCurrentVideo: VideoModel? = null
    private var unionBean: UnionBean? = null
    private lateinit var timer: CountDownTimer
    private var currentAdView: View? = null
    /**
     * Seconds the ad stays visible. It keeps the value from the last ad that set it and falls back
     * to 10 only when that value is not positive.
     */
    private var adShowTime = 10L
    private var adShowListener: ((Boolean) -> Unit)? = null
    private var requestFinish: (() -> Unit)? = null
    private var adClickListener: ((Boolean) -> Unit)? = null
    /**
     * Incremented once per retry and reset nowhere in this class, so at most TOTAL_RETRY_COUNT (3)
     * retries are posted over the view's lifetime.
     */
    private var retryCount = 0
    private val retry = 256
    private val TOTAL_RETRY_COUNT = 3
    var isStartLoad = false
    var isShowAd = false

    /**
     * Every message, whatever its what, leads to loadFlowAd with arg1 as the video id and arg2 as
     * the album id, and exceptions from it are swallowed. The no-argument Handler binds to the
     * looper of the thread that creates this view.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                if (msg.what == retry) {
                    if (msg.arg1 == mCurrentVideo?.id) {
                    }
                }
                loadFlowAd(msg.arg1, msg.arg2)
            } catch (e: java.lang.Exception) {
            }
        }
    }

    fun bindFlowRequestFinish(requestFinish: (() -> Unit)?) {
        this.requestFinish = requestFinish
    }

    fun bindFlowAdShowClickListener(adShowClickListener: ((Boolean) -> Unit)?) {
        this.adShowListener = adShowClickListener
    }

    fun bindFlowAdClickListener(flowAdClickListener: ((Boolean) -> Unit)?) {
        this.adClickListener = flowAdClickListener
    }

    fun setmCurrentVideo(cur: VideoModel) {
        mCurrentVideo = cur
    }

    fun initOriginalView() {
        // Passes unionBean, which may be null, to FlowAdView. A click reports true and then
        // removes the ad, while close only removes it.
        val flowView = FlowAdView(context)
        flowView.updateData(unionBean)
        flowView.setFlowAdListener(object : FlowAdView.FlowAdClickListener {
            override fun flowAdClick() {
                adClickListener?.invoke(true)
                destroyFlowAd()
            }

            override fun onAdClose() {
                destroyFlowAd()
            }
        })
        currentAdView = flowView
    }

    fun initSvgaView() {
        // Needs unionBean to be set. Unlike the FlowAdView path, a click here reports true without
        // removing the ad.
        val svgaFlowView = FlowSvgaAdView(context)
        svgaFlowView.updateData(unionBean!!)
        svgaFlowView.bindAdClickListener {
            adClickListener?.invoke(true)
        }
        svgaFlowView.binAdCloseListener {
            destroyFlowAd()
        }
        currentAdView = svgaFlowView
    }

    /**
     * 初始化view
     */
    fun initViewByType() {
        // A blank ads_style is written back into the bean as PRIMARY, so it and any unknown style
        // both end in FlowAdView, and only SECONDARY builds FlowSvgaAdView. With a null bean or a
        // blank source_url, currentAdView keeps its previous value.
        if (unionBean != null) {
            if (unionBean!!.source_url.isNullOrBlank()) {
                return
            }
            val adStyle = unionBean!!.ads_style
            if (adStyle.isNullOrBlank()) {
                unionBean!!.ads_style = FlowAdStyle.PRIMARY.toString()
            }
            when (unionBean!!.ads_style) {
                FlowAdStyle.PRIMARY.toString() -> {
                    initOriginalView()
                }
                FlowAdStyle.SECONDARY.toString() -> {
                    initSvgaView()
                }
                else -> {
                    initOriginalView()
                }
            }
        }
    }

    /**
     * 加载广告
     */
    fun loadFlowAd(vid: Int, albumId: Int) {
        // Only the first ad in the list is used. The display time and the child are prepared
        // before addAdView starts the timer, and adShowListener(true) fires before requestFinish.
        isStartLoad = true
        UnionAdManager.getInstance().loadUnionAds(
            AdConstants.AdType.FLOAT_AD,
            "" + 0,
            "" + albumId,
            "" + vid,
            object : UnionAdManager.UnionAdCallback {
                override fun onSuccess(unionAds: List<UnionBean>) {
                    if (unionAds.isNotEmpty()) {
                        unionBean = unionAds[0]
                        // A null first element is handled like a failed request, so it may post a
                        // retry.
                        if (unionBean == null) {
                            requestFailed(vid, albumId)
                            requestFinish?.invoke()
                            return
                        }
                        // An ad that is not a custom category, or has no source_url, is dropped
                        // and reported as not shown, without any retry.
                        if (unionBean!!.ads_category != AdConstants.AdsCategory.CUSTOME.adType || unionBean!!.source_url.isNullOrBlank()) {
                            destroyFlowAd()
                            requestFinish?.invoke()
                            adShowListener?.invoke(false)
                            return
                        }

                        initAdShowTime(unionBean)

                        if (mCurrentVideo != null && mCurrentVideo!!.id == vid) {

                        }

                        initViewByType()

                        addAdView()
                        adShowListener?.invoke(true)
                        requestFinish?.invoke()
                    } else {
                        // An empty list is final: the ad is removed and reported as not shown,
                        // with no retry.
                        destroyFlowAd()
                        requestFinish?.invoke()
                        adShowListener?.invoke(false)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    // requestFailed runs first, so a retry message may already be queued when
                    // requestFinish is invoked.
                    requestFailed(vid, albumId)
                    requestFinish?.invoke()
                }
            })
    }

    /**
     * 初始化广告时间限制
     * adShowTime
     */
    fun initAdShowTime(bean: UnionBean?) {
        // extra_config is parsed as AdExtraBean JSON, and flow_ad_show_time_limit is taken as
        // seconds. A parse error is swallowed and keeps the previous value, and a limit of 0 or -5
        // becomes 10.
        if (bean != null) {
            try {
                if (!bean.extra_config.isNullOrBlank()) {
                    val adExtraBean = Gson().fromJson<AdExtraBean>(
                        bean.extra_config,
                        object : TypeToken<AdExtraBean>() {}.type
                    )
                    adShowTime = adExtraBean.flow_ad_show_time_limit
                }
            } catch (exp: Exception) {
            }
            if (adShowTime <= 0) {
                adShowTime = 10L
            }
        }
    }


    /**
     * 添加广告view到布局中
     */
    fun addAdView() {
        // Replaces all children with the current ad view and restarts the countdown. With no ad
        // view, nothing changes, isShowAd included.
        if (currentAdView != null) {
            removeAllViews()
            addView(currentAdView)
            startTimer(adShowTime)
        }
    }

    /**
     * 摧毁广告显示
     */
    fun destroyFlowAd() {
        // isShowAd is cleared even when there is nothing to remove. currentAdView itself is kept,
        // so a later addAdView can show it again.
        if (currentAdView != null) {
            removeAllViews()
            stopTimer()
        }
        isShowAd = false
    }


    fun requestFailed(vid: Int, albumId: Int) {
        if (mCurrentVideo != null && mCurrentVideo!!.id == vid) {

        }
        destroyFlowAd()

        // With retryCount starting at 0, failures one to three each post a retry message, and the
        // fourth reports not shown. The reload then runs later from the looper instead of inside
        // this call.
        if (retryCount < TOTAL_RETRY_COUNT) {
            retryCount += 1
            val msg: Message = mHandler.obtainMessage()
            msg.what = retry
            msg.arg1 = vid
            msg.arg2 = albumId
            mHandler.sendMessage(msg)
        } else {
            adShowListener?.invoke(false)
        }
    }

    fun startTimer(adShowTime: Long) {
        // The previous countdown is cancelled so its onFinish cannot remove the new ad. For 10
        // seconds the timer runs 10000 ms with 1000 ms ticks, and only onFinish has an effect.
        if (this::timer.isInitialized) timer.cancel()
        timer = object : CountDownTimer(adShowTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                //广告显示时间倒计时
            }

            override fun onFinish() {
                destroyFlowAd()
            }
        }
        timer.start()
        isShowAd = true
    }

    fun stopTimer() {
        // Requires startTimer to have run once because timer is lateinit. destroyFlowAd calls this
        // only when currentAdView is set, which loadFlowAd does just before addAdView starts the
        // timer.
        timer.cancel()
    }
}
