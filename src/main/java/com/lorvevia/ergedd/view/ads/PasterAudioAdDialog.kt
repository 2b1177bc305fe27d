/*
 * Shows an audio paster ad in a full-screen dialog fragment that cannot be cancelled by touch,
 * built from an ad object passed in its arguments. newInstance puts the ad and a recommendation
 * flag into a Bundle; onCreate reads them into fields, onCreateView styles the window and inflates
 * the layout, and onViewCreated wires clicks, loads the image and applies visibility through
 * adaptiveUI. Image and detail clicks go to AdClickManager.dealClick, while the close button
 * dismisses and posts an AudioChangeEvent2 carrying the next track index. EventBus registration in
 * onActivityCreated is paired with unregistering in onDestroyView, and a BoolEvent re-runs
 * adaptiveUI with a new flag.
 */
package com.lorvevia.ergedd.view.ads

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.event.AudioChangeEvent2
import com.lorvevia.ergedd.event.BaseEvent
import com.lorvevia.ergedd.event.BoolEvent
import com.lorvevia.ergedd.service.AudioPlayerService
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment
import de.greenrobot.event.EventBus

class PasterAudioAdDialog : BaseDialogFragment() {

    /**
     * Read from arguments in onCreate and passed unchanged to dealClick by both click listeners.
     */
    private var ad: UnionBean? = null
    private var clickUrl: String? = null
    /**
     * True unless the ad's target equals the NOTHING jump type; adaptiveUI combines it with
     * clickUrl.
     */
    private var isCanClick: Boolean = false
    private var mBottomView: View? = null
    private var mImageView: AppCompatImageView? = null
    private var mPasterClose: AppCompatImageView? = null
    private var mPasterDetail: AppCompatImageView? = null
    private var mTopView: View? = null
    private var url: String? = null
    /**
     * Set in onCreate from the "hasRecommend" argument and replaced by each BoolEvent flag; drives
     * the bottom view's visibility.
     */
    private var isHasData: Boolean? = false
    private var stuffId: Int? = 0

    /**
     * Called from onCreateView, before the view is attached to the dialog, because
     * requestWindowFeature only takes effect before content is added.
     */
    private fun setDialogStyle() {
        dialog?.apply {
            val window = this.window
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            this.setCancelable(false) //点击不消失
            this.setCanceledOnTouchOutside(false)
            // Top gravity, zero decor padding and MATCH_PARENT in both directions make the layout
            // cover the screen, while dimAmount 0.3 darkens what lies behind.
            window?.setGravity(Gravity.TOP)
            window?.decorView?.apply {
                setPadding(0, 0, 0, 0)
            }
            val params = window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            params?.dimAmount = 0.3f
            // The edited attributes only apply once they are assigned back to the window.
            window?.attributes = params
        }
    }

    /**
     * The detail button needs both a non-blank clickUrl and isCanClick, but the image needs only
     * one; with a blank clickUrl and a target other than NOTHING, the detail button is hidden and
     * the image stays clickable.
     */
    fun adaptiveUI() {
        mBottomView?.visibility = if (isHasData!!) View.VISIBLE else View.GONE
        mPasterDetail?.visibility =
            if (!clickUrl.isNullOrBlank() && isCanClick) View.VISIBLE else View.GONE
        mImageView?.isClickable = !clickUrl.isNullOrBlank() || isCanClick
    }

    fun bindEvent() {
        mPasterDetail?.setOnClickListener {
            // Clicks that Utility.isFastClick flags are dropped, so one tap cannot trigger
            // dealClick twice.
            if (Utility.isFastClick()) {
                return@setOnClickListener
            }
            AdClickManager.getInstance()
                .dealClick(context, ad, "audio_paster_ad")
        }
        mImageView?.setOnClickListener {
            if (Utility.isFastClick()) {
                return@setOnClickListener
            }
            AdClickManager.getInstance()
                .dealClick(context, ad, "audio_paster_ad")
        }
        mPasterClose?.setOnClickListener {
            if (Utility.isFastClick()) {
                return@setOnClickListener
            }
            // Dismisses first, then moves playback on: a current index of 2 posts an event
            // carrying 3, and a negative index posts nothing.
            dismissByType(false)
            var playIndex = AudioPlayerService.getCurrentIndex()
            if (playIndex >= 0) {
                playIndex++
                EventBus.getDefault()
                    .post(AudioChangeEvent2(4, playIndex, 0, 0))
            }
        }
    }

    override fun dismiss() {
        try {
            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved; any exception is caught and ignored.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    fun dismissByType(type: Boolean) {
        dismiss()
    }

    override fun backEnable(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The guard keeps a repeated onActivityCreated from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Runs after onCreateView has assigned mTopView, so titleBarMarginTop can push it below
        // the transparent status bar; the navigation bar is hidden.
        ImmersionBar.with(this).reset()
            .transparentStatusBar().titleBarMarginTop(mTopView).transparentNavigationBar().statusBarDarkFont(false).flymeOSStatusBarFontColor(R.color.white)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys "ad" and "hasRecommend" must match the ones newInstance writes.
        ad = arguments?.getSerializable("ad") as UnionBean
        isHasData = arguments?.getBoolean("hasRecommend")
        ad?.let {
            url = it.screen_image;
            stuffId = it.stuff_id?.toInt();
            clickUrl = it.click_url
            isCanClick =
                !it.target.equals(AdConstants.AdJumpType.NOTHING.type)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDialogStyle()
        val view =
            LayoutInflater.from(activity).inflate(R.layout.layout_audio_disc_ad, container)
        mImageView = view.findViewById(R.id.iv_audio_disc)
        mPasterDetail = view.findViewById(R.id.paster_detail)
        mPasterClose = view.findViewById(R.id.paster_close_btn)
        mTopView = view.findViewById(R.id.ad_top_bar)
        mBottomView = view.findViewById(R.id.bottom_view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        try {
            ImmersionBar.destroy(this)
        } catch (e: Exception) {
        }
    }

    fun onEventMainThread(baseEvent: BaseEvent?) {
        if (baseEvent != null) {
            return
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvent()
        // A null url skips the image entirely; a blank one shows the shape_disc drawable, and any
        // other is loaded with corner radius 12.
        url?.let { updateImage(it) }
        adaptiveUI()
    }

    fun updateImage(url: String) {
        if (url.isBlank()) {
            mImageView?.setImageResource(R.drawable.shape_disc)
        } else {
            ImageDisplayer.loadRoundImage(url, mImageView, 12f)
        }
    }

    /**
     * Delivered on the main thread, so adaptiveUI can touch the views directly.
     */
    fun onEventMainThread(boolEvent: BoolEvent?) {
        boolEvent?.apply {
            isHasData = this.flag
            adaptiveUI()
        }
    }

    companion object {
        /**
         * Lets Java callers use PasterAudioAdDialog.newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(
            ad: UnionBean,
            isHasRecom: Boolean
        ): PasterAudioAdDialog {
            val pasterAudioAdDialog =
                PasterAudioAdDialog()
            val bundle = Bundle()
            bundle.putSerializable("ad", ad)
            bundle.putBoolean("hasRecommend", isHasRecom)
            pasterAudioAdDialog.arguments = bundle
            return pasterAudioAdDialog
        }
    }
}
