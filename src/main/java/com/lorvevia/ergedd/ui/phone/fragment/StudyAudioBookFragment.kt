/*
 * Shows a two-column grid of audio books for a playlist whose id and name come from the fragment
 * arguments, and loads more pages as the user scrolls. onCreateView inflates the layout once, then
 * initView wires views, the adapter, the grid and two scroll listeners before initData requests
 * page 1. Each request goes through requestAudioBooks, whose isLoading flag drops overlapping
 * calls. A successful page replaces or appends adapter data, and an empty one sets isLastPage to
 * stop paging. One scroll listener fades the top bar background in by scroll distance, and the
 * other asks for the next page near the list end.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.EBookAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.AudioBookResp
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.adapter.AudioBookListAdapter
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.log.api.listener.LogOnScrollListener
import com.lorvevia.ergedd.view.BookListDecoration

class StudyAudioBookFragment : UIBaseFragment() {
    var playlistId: Int = 0
    var playlistName: String? = null
    lateinit var rootView: View
    var audioBookAdapter: AudioBookListAdapter? = null
    /**
     * True while a request is in flight; requestAudioBooks returns at once while it is set, so
     * repeated scroll events cannot issue duplicate requests.
     */
    var isLoading = false
    /**
     * Set when a page comes back with null or empty data; nothing in this class clears it, so the
     * paging listener stops asking for pages for the rest of this instance.
     */
    var isLastPage = false
    lateinit var audioBookRecyclerView: RecyclerView
    lateinit var networkErrorImage: ImageView
    lateinit var networkErrorText: TextView
    lateinit var loadingBar: ProgressBar
    var isLoadingMore = false
    var isRefreshing = false
    lateinit var topBarBg: View
    lateinit var topBar: View
    var pageKey = ""

    // Scroll distance over which the top bar background fades in
    private val scrollThreshold by lazy { ScreenUtils.getScreenWidth() * 152 / 360 }
    /**
     * Last page number that loaded successfully; the paging listener asks for pageIndex + 1.
     */
    var pageIndex = 1

    fun requestAudioBooks(page: Int) {
        if (isLoading) {
            return
        }
        isLoading = true
        RetrofitAdapter.getInstance().create(EBookAPI::class.java).requestAudioBookList(page).enqueue(object : BaseApiListener<AudioBookResp>() {
            override fun onApiSuccess(resp: AudioBookResp?) {
                hideLoadingAndErrorText()
                isLoading = false
                // Updated only on success, so after a failed request the next scroll asks for the
                // same page again.
                pageIndex = page
                // A null response or empty list leaves the adapter untouched and only marks the
                // end of paging.
                if (resp?.data.isNullOrEmpty()) {
                    isLastPage = true
                } else {
                    if (pageIndex == 1) {
                        // resp is non-null here because isNullOrEmpty returned false; page 1
                        // replaces the list and later pages append to it.
                        audioBookAdapter?.setDataList(resp!!.data)
                    } else {
                        audioBookAdapter?.addDataList(resp!!.data)
                    }
                }
            }

            override fun onApiFailure(message: ApiErrorMessage?) {
                isLoading = false
                // Failures after page 1 show nothing; clearing isLoading lets the next scroll
                // retry.
                if (page == 1) {
                    showNetworkError()
                }
            }
        })
    }

    /**
     * Replaces the grid with the error image and text, and also hides the container that holds the
     * loading bar.
     */
    fun showNetworkError() {
        audioBookRecyclerView.visibility = View.GONE
        loadingBar.visibility = View.GONE
        networkErrorImage.visibility = View.VISIBLE
        networkErrorText.visibility = View.VISIBLE
        (loadingBar.parent as ViewGroup).visibility = View.GONE
    }

    /**
     * Leaves the grid's visibility as it is; it only clears the loading and error views.
     */
    fun hideLoadingAndErrorText() {
        loadingBar.visibility = View.GONE
        networkErrorImage.visibility = View.GONE
        networkErrorText.visibility = View.GONE
    }

    /**
     * Rebinds every visible row before the base class handles the refresh.
     */
    override fun flushData() {
        audioBookRecyclerView.adapter?.notifyDataSetChanged()
        super.flushData()
    }

    fun initData() {
        requestAudioBooks(1)
    }

    fun initView() {
        playlistId = requireArguments().getInt("PARMS_PLAYLIST_ID")
        playlistName = requireArguments().getString("PARMS_PLAYLIST_NAME")
        pageKey = "video.home." + playlistName
        audioBookRecyclerView = rootView.findViewById(R.id.audio_book_rv)
        loadingBar = rootView.findViewById(R.id.pbar_network_error_loading)
        networkErrorImage = rootView.findViewById(R.id.img_network_error_default)
        networkErrorText = rootView.findViewById(R.id.network_error_title)
        topBarBg = rootView.findViewById(R.id.app_bar_pr)
        topBar = rootView.findViewById(R.id.app_bar)
        rootView.findViewById<View>(R.id.back_bottom_iv).setOnClickListener { requireActivity().finish() }
        rootView.findViewById<View>(R.id.back_top_iv).setOnClickListener { requireActivity().finish() }
        val activity = requireActivity()
        // The adapter's callback reapplies the same full-screen status bar setup used when the
        // view is built.
        audioBookAdapter = AudioBookListAdapter(activity) { ImmersionBar.with(this).statusBarDarkFont(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fullScreen(true).init() }
        audioBookRecyclerView.addItemDecoration(BookListDecoration(requireContext()))
        val gridLayoutManager = GridLayoutManager(activity, 2)
        // Position 0 spans both columns; every later item takes one, so positions 1 and 2 share
        // the second row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 2 else 1
            }
        }
        audioBookRecyclerView.layoutManager = gridLayoutManager
        audioBookRecyclerView.adapter = audioBookAdapter
        audioBookRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running total of vertical scroll, clamped at 0 so overshoot cannot push it negative.
            var scrollOffset = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                if (scrollOffset < 0) scrollOffset = 0
                updateTopBarAlpha(scrollOffset)
            }
        })
        // Bar height is 50dp plus the status bar height, and the top padding equals the status bar
        // height, so the bar's content sits below the status bar; reassigning layoutParams applies
        // the new height.
        topBarBg.layoutParams.height = (ScreenUtils.dp2px(50f) + ImmersionBar.getStatusBarHeight(this))
        topBarBg.layoutParams = topBarBg.layoutParams
        topBarBg.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        topBar.layoutParams.height = (ScreenUtils.dp2px(50f) + ImmersionBar.getStatusBarHeight(this))
        topBar.layoutParams = topBar.layoutParams
        topBar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        ImmersionBar.with(this).statusBarDarkFont(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fullScreen(true).init()
        audioBookRecyclerView.addOnScrollListener(object : LogOnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isLastPage) {
                    return
                }
                val layoutManager = audioBookRecyclerView.layoutManager as GridLayoutManager
                if (audioBookRecyclerView.childCount == 0) {
                    return
                }
                val lastChildPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount: Int = layoutManager.itemCount
                // With 20 items, this fires once the last visible position reaches 18 or 19, and
                // only while scrolling down.
                if (!isLoadingMore && !isRefreshing && lastChildPosition >= totalItemCount - 2 && dy > 0) {
                    requestAudioBooks(pageIndex + 1)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept across view re-creation; on reuse it is detached from its old
        // parent so it can be returned again.
        if (!this::rootView.isInitialized) {
            val v = inflater.inflate(R.layout.fragment_audio_book, null)
            rootView = v
            initView()
            initData()
        } else {
            val parent = rootView.parent as ViewGroup?
            parent?.removeView(rootView)
        }
        return rootView
    }

    /**
     * With a 360px-wide screen the threshold is 152, so an offset of 76 gives alpha 0.5 and any
     * offset of 152 or more gives full opacity.
     */
    private fun updateTopBarAlpha(scrollOffset: Int) {
        when {
            scrollOffset <= 0 -> {
                topBarBg.alpha = 0f
            }

            scrollOffset in 1..<scrollThreshold -> {
                val alpha = scrollOffset.toFloat() / scrollThreshold
                topBarBg.alpha = alpha
            }

            else -> {
                topBarBg.alpha = 1f
            }
        }
    }
}
