/*
 * Slide-in panel that lists an album's videos in a three-column grid, shows each row's download
 * state, and loads more videos from PlayerListHelper as the user scrolls. show() copies the given
 * list without ads into the view model, stores albumId and the raw list size as the server offset,
 * and animates the panel in. close() clears albumId, which stops all scroll loading, and animates
 * the panel out. The adapter gets the view model's DownloadPlayerItemUtil as extraData. Download
 * progress events from EventBus redraw matching rows and drop finished videos from that util's
 * cache.
 */
package com.lorvevia.ergedd.view.video.download

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.databinding.ViewDownloadPlayerBinding
import com.lorvevia.ergedd.event.DownloadProgressEvent
import com.lorvevia.ergedd.ui.base.adapter.SingleBaseAdapter
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity
import com.lorvevia.ergedd.util.PlayerListHelper
import de.greenrobot.event.EventBus
import java.util.ArrayList

class DownloadPlayerPopupView(
    context: Context,
    val finish: () -> Unit
) : FrameLayout(context) {

    private var mViewModel = DownloadPlayerViewModel()
    val mBinding: ViewDownloadPlayerBinding =
        DataBindingUtil.inflate<ViewDownloadPlayerBinding>(
            LayoutInflater.from(context),
            R.layout.view_download_player, this, true
        )

    var videoListChangeCallback: (() -> Unit)? = null


    /**
     * True while either animator runs; show() and close() return early during that time, so a tap
     * in mid-slide is dropped instead of reversing the slide.
     */
    private var animating = false

    var inLoadingMore = false
    var isReachEnd = false
    private var albumId = -1
    /**
     * Counts the server items already consumed, ads included, while mVideos holds only non-ad
     * items; the gap between the two places a row on the server.
     */
    var offset = 0

    /**
     * Both animators drive this listener, using the value as the mask alpha and as the slide
     * fraction: with width 1080, content width 400 and value 0.5, the content sits at x 880, and
     * at value 1 its right edge meets the panel's edge.
     */
    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        val alpha = it.animatedValue as Float
        mBinding.maskView.alpha = alpha
        mBinding.contentLayout.x = width - alpha * mBinding.contentLayout.width
    }


    private val showAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).also { anim ->
            anim.duration = 300L
            anim.addUpdateListener(animatorUpdateListener)
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    // Puts the content past the screen's right edge before the first frame, then
                    // makes the panel visible so the slide starts off-screen.
                    mBinding.maskView.alpha = 0f
                    mBinding.contentLayout.x = ScreenUtils.getScreenWidth().toFloat()
                    animating = true
                    visibility = View.VISIBLE
                }

            })
        }
    }
    private val hideAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).also { anim ->
            anim.duration = 300L
            anim.addUpdateListener(animatorUpdateListener)
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // The panel is hidden only when the slide-out ends or is cancelled, so until
                    // then close() still sees it as visible.
                    visibility = View.GONE
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    visibility = View.GONE
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }

            })
        }
    }

    fun show(videoList: ArrayList<VideoModel>, albumId: Int, curVideoId: Int) {
        if (animating) {
            return
        }
        if (visibility == View.VISIBLE) {
            return
        }
        // albumId turns on scroll paging, and isReachEnd is cleared so a reopened panel can load
        // pages again.
        this.albumId = albumId
        isReachEnd = false
        showAnimator.start()

        // Uses the unfiltered size because this is a server offset: 30 items with 2 ads give an
        // offset of 30, while mVideos holds 28.
        offset = videoList.size
        mViewModel.mVideos.clear()
        mViewModel.mVideos.addAll(videoList.filter { !it.isAd })

        // Picks the last row whose id matches curVideoId, or row 0 when no row matches.
        var position = 0
        mViewModel.mVideos.forEachIndexed { index, videoModel ->
            if (videoModel.id == curVideoId) {
                position = index
            }
        }
        mBinding.recyclerView.scrollToPosition(position)
    }

    fun close() {
        if (animating) {
            return
        }
        if (visibility != View.VISIBLE) {
            return
        }
        // -1 makes onScrolled return at once, so no page loads while the panel closes or stays
        // hidden.
        albumId = -1
        hideAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the binding and unregisters from EventBus, pairing with the registration made
        // in init.
        mBinding.unbind()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus calls this on the main thread for each DownloadProgressEvent.
     */
    fun onEventMainThread(event: DownloadProgressEvent) {
        // A finished download clears its cached record so the next isDownloaded call reads the
        // database again; the totalSize != 0 check keeps a 0-of-0 event from counting as finished.
        if (event.downloadedSize == event.totalSize && event.totalSize != 0L) {
            mViewModel.downloadInfoUtil.downloadMap.remove(event.videoId)
        }
        // Redraws every row carrying the event's video id, so a video listed twice updates in both
        // places.
        mViewModel.mVideos.forEachIndexed { index, video ->
            if (video.id == event.videoId) {
                mBinding.recyclerView.adapter?.notifyItemChanged(index)
            }
        }
    }


    init {
        mBinding.setVariable(8, mViewModel)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        visibility = View.GONE


        mBinding.maskView.setOnClickListener {
            close()
        }

        mBinding.closeButton.setOnClickListener {
            close()
        }
        mBinding.moreButton.setOnClickListener {
            finish.invoke()
            VideoPocketMoreActivity.launch(it.context, 36, true)
        }

        mBinding.recyclerView.let {
            // With no item animator, the frequent notifyItemChanged calls from progress events
            // redraw rows without the default change animation.
            it.itemAnimator = null
            it.layoutManager = GridLayoutManager(context, 3)
            it.adapter = SingleBaseAdapter<VideoModel, DownloadPlayerItemUtil>(R.layout.item_player_video_download).apply {
                extraData = mViewModel.downloadInfoUtil
            }


            it.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Paging needs an open album, at least one row, and no request in flight.
                        if (albumId < 0) {
                            return
                        }
                        if (mViewModel.mVideos.isEmpty()) {
                            return
                        }
                        if (inLoadingMore) {
                            return
                        }
                        val visibleLastPosition =
                            (mBinding.recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                        val visibleFirstPosition =
                            (mBinding.recyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                        val itemCount =
                            (mBinding.recyclerView.layoutManager as GridLayoutManager).itemCount


                        if (isReachEnd.not()) {
                            // Loading starts within five rows of the end while scrolling down:
                            // with itemCount 40 and last visible row 35, it triggers because 35 >=
                            // 35.
                            if (visibleLastPosition >= itemCount - 5 && dy > 0) {
                                inLoadingMore = true
                                PlayerListHelper.getInstance()
                                    .loadVideoDatas(offset, 20, albumId) { videoList ->
                                        inLoadingMore = false
                                        // 20 is the page size requested, so a short or empty page
                                        // marks the end of the album.
                                        if (videoList.isEmpty() || videoList.size < 20) {
                                            isReachEnd  = true
                                        }

                                        if (videoList.isNotEmpty()) {
                                            mViewModel.mVideos.addAll(videoList.filter { !it.isAd })
                                            // offset grows by the raw page size, ads included, so
                                            // it stays aligned with the server.
                                            offset += videoList.size
                                        }
                                    }
                                // Returning here keeps the same scroll event from also starting a
                                // fake-row fill.
                                return@onScrolled
                            }
                        }

                        // 如果在滚动区域遇到未填充的假数据，立刻填充
                        if (visibleFirstPosition > 0 && visibleFirstPosition < mViewModel.mVideos.size){
                            // A fake row is filled only when it is the first visible row, the row
                            // is not 0, and no other request is in flight.
                            if (mViewModel.mVideos[visibleFirstPosition].isFakeData){
                                inLoadingMore = true
                                // Fake rows are filled a page at a time from the first visible
                                // one. Its server offset adds the ads left out of mVideos before
                                // it (offset counts them): first visible 47 after 2 ads gives 49.
                                // The ad-filtered results overwrite mVideos from that row onward.
                                val loadOffset = visibleFirstPosition + offset - mViewModel.mVideos.size
                                inLoadingMore = true
                                PlayerListHelper.getInstance()
                                    .loadVideoDatas(loadOffset, 20, albumId) { videoList ->
                                        inLoadingMore = false
                                        // An empty page leaves the fake rows unchanged, and
                                        // because inLoadingMore is already cleared, a later scroll
                                        // tries again.
                                        if (videoList.isNotEmpty()) {
                                            val realFilterAd = videoList.filter { !it.isAd }
                                            // With first visible row 47 and 19 non-ad results,
                                            // rows 47 through 65 are replaced in place.
                                            for (i in realFilterAd.indices) {
                                                mViewModel.mVideos[visibleFirstPosition + i] = realFilterAd[i]
                                            }
                                        }
                                    }
                            }
                        }

                    }
                })
        }

    }
}
