/*
 * Shows a song album screen. onCreate binds the views, styles the system bars and requests the
 * album header using an id from the intent. On success the error views are hidden, the background
 * and title images are loaded, and a tab pager is built with one SongAlbumFragment per album. On
 * failure the error views are shown, and tapping the error image repeats the request. Tab clicks
 * and page changes keep the pager and the tab drawables in step.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.AlbumAPI
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.video.SongAlbumHeadBean
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.fragment.SongAlbumFragment
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.view.search.SmartTabLayoutUtil
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class SongAlbumActivity : UIBaseActivity() {

    private val backIv: ImageView by lazy { findViewById(R.id.song_back_iv) }

    private val titleIv: ImageView by lazy { findViewById(R.id.song_title_iv) }

    private val topBgIv: ImageView by lazy { findViewById(R.id.song_album_bg_iv) }

    private val songAlbumPager: ViewPager by lazy { findViewById(R.id.viewpager) }

    private val smartTopBar: SmartTabLayout by lazy { findViewById(R.id.smart_top_bar) }

    private val songTopBar: View by lazy { findViewById(R.id.song_top_bar) }

    /**
     * These are looked up from the root view in onCreate and are nullable, so showError and
     * hideError skip any view that is not found.
     */
    var loadingView: View? = null
    var errorImage: ImageView? = null
    var errorTitle: TextView? = null
    var headerBg: View? = null
    /**
     * Set on each loadData from the "id" string extra, for example "12" gives 12 and a missing
     * extra gives 0. It is sent to the header request and to every fragment as "channel_id".
     */
    private var albumId = 0

    private var pagerAdapter: FragmentPagerItemAdapter? = null

    private fun onRetryClicked(view: View?) {
        loadData()
    }

    private fun showError() {
        loadingView?.visibility = GONE
        errorImage?.visibility = VISIBLE
        errorTitle?.visibility = VISIBLE
        headerBg?.visibility = GONE
    }

    /**
     * The loading view is hidden whether the request succeeds or fails.
     */
    private fun hideError() {
        loadingView?.visibility = GONE
        errorImage?.visibility = GONE
        errorTitle?.visibility = GONE
        headerBg?.visibility = VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_album)


        // Makes the status and navigation bars transparent and uses songTopBar as the title bar,
        // with light status bar text.
        ImmersionBar.with(this).reset().transparentStatusBar().titleBar(songTopBar).transparentNavigationBar().statusBarDarkFont(false).flymeOSStatusBarFontColor(R.color.white).init()


        backIv.setOnClickListener { view -> onBackClicked(view) }
        // The error and loading views must be found before loadData runs, because the API
        // callbacks toggle them.
        loadingView = getRootView()?.findViewById(R.id.loading_progress)
        errorImage = getRootView()?.findViewById(R.id.img_network_error_default)
        errorImage?.setOnClickListener {
            onRetryClicked(it)
        }
        errorTitle = getRootView()?.findViewById(R.id.network_error_title)
        headerBg = getRootView()?.findViewById(R.id.header_bg)

        loadData()
    }


    private fun onBackClicked(view: View?) {
        finish()
    }

    /**
     * Builds one page per album, in list order. A null bean or a null album list gives an empty
     * pager.
     */
    private fun setupPager(f: SongAlbumHeadBean?) {
        val items = FragmentPagerItems(this.mActivity)
        f?.albums?.forEachIndexed { index, album ->
            val bundle = Bundle()
            // An album with no album_id gets -1.
            bundle.putInt("ALBUM_ID", album.album_id ?: -1)
            bundle.putInt("channel_id", albumId)
            // This is the list index, so the third album gets 2.
            bundle.putInt("position", index)
            items.add(FragmentPagerItem.of(album.name, SongAlbumFragment::class.java, bundle))
        }

        val size = f?.albums?.size ?: 0

        // With more than five tabs, for example six albums, each tab keeps its natural width and
        // the bar can scroll, instead of sharing the width evenly.
        if (size > 5) {
            smartTopBar.setDistributeEvenly(false)
        }

        pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, items)

        songAlbumPager.apply {
            // Keeps up to four pages on each side of the current one alive.
            offscreenPageLimit = 4
            adapter = pagerAdapter
        }

        smartTopBar.setViewPager(songAlbumPager)
        smartTopBar.setOnTabClickListener {
            selectTab(it)
        }

        smartTopBar.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                SmartTabLayoutUtil.setTabDrawable(smartTopBar, position, f?.albums)

            }

        })

        // Sets the drawable for tab 0 here, since onPageSelected does not fire for the first page.
        SmartTabLayoutUtil.setTabDrawable(smartTopBar, 0, f?.albums)

    }

    private fun selectTab(tabIndex: Int) {
        songAlbumPager.currentItem = tabIndex
    }

    private fun loadData() {

        val id = intent.getStringExtra("id")
        albumId = id?.toInt() ?: 0
        // Each call sends a new request. Retry taps on the error image come back here.
        RetrofitAdapter.getInstance().create(AlbumAPI::class.java).getSongAlbumHeader(albumId)
            .enqueue(object : BaseApiListener<SongAlbumHeadBean>() {

                override fun onApiSuccess(bean: SongAlbumHeadBean?) {
                    // Clears the error views and shows headerBg again.
                    hideError()
                    // Each success runs setupPager again, which creates a new adapter.
                    bindHeader(bean)
                }

                override fun onApiFailure(message: ApiErrorMessage?) {
                    showError()
                }
            })
    }

    private fun bindHeader(bean: SongAlbumHeadBean?) {
        ImageDisplayer.displayImage(bean?.bg_cover, topBgIv)
        // The bean's name field is passed as the image source for the title view.
        ImageDisplayer.displayImage(bean?.name, titleIv)
        setupPager(bean)
    }
}
