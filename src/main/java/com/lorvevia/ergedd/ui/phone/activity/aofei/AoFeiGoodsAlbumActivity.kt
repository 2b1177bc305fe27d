/*
 * Shows a two-column grid of goods videos under a header built from two separate server responses,
 * with a top bar that fades in as the list scrolls. onCreate sets up the views, then
 * loadInitialData starts the first page request together with the album-list and header-setting
 * requests. Each response stores its part and calls bindData, which adds the header row only once
 * both header parts exist, so the responses may arrive in any order. All rows live in
 * takeGoodsItems, which is handed whole to the adapter through replaceAll after each change. Later
 * pages load when scrolling nears the end, guarded by the loading and noMoreData flags.
 */
package com.lorvevia.ergedd.ui.phone.activity.aofei

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAoFeiAdapter
import com.lorvevia.ergedd.api.WishListAPI
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderModule
import com.lorvevia.ergedd.data.goods.TakeGoodsModel
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.event.OfflineEvent
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.WebActivity
import com.lorvevia.ergedd.ui.phone.adapter.TakeGoodsAlbumAdapter
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.TakeGoodsAlbumDecoration
import com.lorvevia.ergedd.view.placeholder.PlaceholderView
import de.greenrobot.event.EventBus

class AoFeiGoodsAlbumActivity : UIBaseActivity(), GoodsVideoListener {
    /**
     * Returns false for the base-class immersion switch; initView calls ImmersionBar directly
     * instead.
     */
    override fun isImmersionBarEnabled(): Boolean = false

    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val statusBar by lazy { findViewById<View>(R.id.status_bar_view) }
    private val topBar by lazy { findViewById<View>(R.id.top_bar) }
    private val leftBackImg by lazy { findViewById<ImageView>(R.id.left_action_image) }
    private val topBarTitle by lazy { findViewById<TextView>(R.id.topbar_title) }
    private val mLoadingView by lazy { findViewById<PlaceholderView>(R.id.loadingView) }
    private val mAdapter by lazy { TakeGoodsAlbumAdapter(this, this, true) }
    private val mGoAoFeiIv by lazy { findViewById<ConstraintLayout>(R.id.click_to_aofei_iv) }
    /**
     * Scroll distance in pixels over which the top bar goes from transparent to opaque; its pixel
     * value depends on screen density.
     */
    private val mScrollY by lazy { ScreenUtils.dp2px(120f) }

    private var headerModule: TakeGoodsAlbumHeaderModule? = null
    private var albumHeaderList: ArrayList<TakeGoodsAlbumHeaderListModule>? = null
    /**
     * Backing list for the adapter: header (type 1), the type 3 row added with page 1, video rows
     * (type 5) and the end footer (type 4) all go here.
     */
    private var takeGoodsItems = ArrayList<TakeGoodsModel>()
    /**
     * Running index for video rows that keeps counting across pages, so the first video of page 2
     * gets 20 when page 1 held 20.
     */
    private var itemPosition = 0
    /**
     * Set while a page request is in flight so scrolling cannot start an overlapping one; cleared
     * in both callbacks.
     */
    private var loading = false
    private var noMoreData = false
    /**
     * Ensures the header row is inserted only once, however many times bindData runs.
     */
    private var headerBound = false
    /**
     * 1-based; page 1 results go through bindData, later pages are appended directly.
     */
    private var page = 1
    private val pageSize = 20
    private var fromSource = "1_0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ao_fei_goods_album)

        initView()
        loadInitialData()
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Sizes the status-bar view to the real status-bar height so the top bar sits below it; it
        // is white but starts fully transparent.
        val lp = statusBar.layoutParams as ConstraintLayout.LayoutParams
        lp.height = ImmersionBar.getStatusBarHeight(this)
        statusBar.layoutParams = lp
        statusBar.setBackgroundResource(R.color.white)

        // mutate() gives each view its own drawable state, so changing alpha here does not alter
        // other users of the same background resource.
        topBar.background.mutate().alpha = 0
        statusBar.background.mutate().alpha = 0

        findViewById<View>(R.id.line).visibility = View.GONE
        findViewById<View>(R.id.topbar_left_action_image).visibility = View.GONE
        leftBackImg.setImageResource(R.drawable.icon_take_goods_back_white_icon)
        leftBackImg.setOnClickListener { v -> onBackClick(v) }

        topBarTitle.apply {
            text = ""
            alpha = 0f
            setTextColor(resources.getColor(R.color.color_FBB4E0))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        mRecyclerView.addItemDecoration(TakeGoodsAlbumDecoration(mActivity))
        val layoutManager = GridLayoutManager(mActivity, 2)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Row types 1, 3 and 4 span both columns; types 2 and 5 take one column, so two video
        // cards sit side by side.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = mRecyclerView.adapter!!
                return when (adapter.getItemViewType(position)) {
                    1 -> 2
                    2, 5 -> 1
                    3, 4 -> 2
                    else -> 0
                }
            }
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter

        // 顶栏渐变动画
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of dy, i.e. how far the list has scrolled down; clamped at 0 so it never
            // goes negative.
            var scrollOffset = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                if (scrollOffset < 0) scrollOffset = 0
                updateTopBarAlpha(scrollOffset)
            }
        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mAdapter.itemCount == 0) return
                // Example: with 22 rows and row 20 the last visible, 20 >= 22 - 2, so a downward
                // scroll requests the next page.
                val visibleItemCount = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                if (!noMoreData && !loading && visibleItemCount >= totalItemCount - 2 && dy > 0) {
                    page += 1
                    loadGoodsPage()
                }
            }
        })

        mGoAoFeiIv.setOnClickListener { v -> onWishClick(v) }
    }

    /**
     * Example with mScrollY = 360 px: offset 180 gives alpha 0.5, background alpha (255 *
     * 0.5).toInt() = 127, and the back icon stays white; past offset 288 (alpha > 0.8) it turns
     * pink.
     */
    private fun updateTopBarAlpha(offset: Int) {
        when {
            offset <= 0 -> {
                topBar.background.mutate().alpha = 0
                statusBar.background.mutate().alpha = 0
                topBarTitle.alpha = 0f
                leftBackImg.setImageResource(R.drawable.icon_take_goods_back_white_icon)
            }
            offset in 1 until mScrollY -> {
                val alpha = offset.toFloat() / mScrollY
                val alphaInt = (255 * alpha).toInt()
                topBar.background.mutate().alpha = alphaInt
                statusBar.background.mutate().alpha = alphaInt
                topBarTitle.alpha = alpha
                if (alpha > 0.8) {
                    leftBackImg.setImageResource(R.drawable.icon_take_goods_back_pink_icon)
                } else {
                    leftBackImg.setImageResource(R.drawable.icon_take_goods_back_white_icon)
                }
            }
            else -> {
                topBar.background.mutate().alpha = 255
                statusBar.background.mutate().alpha = 255
                topBarTitle.alpha = 1f
                leftBackImg.setImageResource(R.drawable.icon_take_goods_back_pink_icon)
            }
        }
    }

    private fun loadInitialData() {
        mLoadingView.show(PlaceholderView.LOADING)
        // Falls back to "1_0" when the launching intent has no "mFrom" extra; the value is later
        // passed on in onWishClick.
        fromSource = intent.getStringExtra("mFrom") ?: "1_0"

        // When offline, no request is made at all: the error placeholder shows and the wish button
        // is hidden.
        if (Utility.isNetWorkError(this)) {
            mLoadingView.show(PlaceholderView.ERROR)
            mGoAoFeiIv.visibility = View.GONE
            ToastUtils.showShort(getString(R.string.check_network))
            return
        }

        mGoAoFeiIv.visibility = View.VISIBLE
        mLoadingView.isClickable = false
        mLoadingView.isEnabled = false

        loadGoodsPage()

        // 加载合辑列表
        RetrofitAoFeiAdapter.getInstance().create(WishListAPI::class.java).takeGoodsAlbum
            .enqueue(object : BaseApiListener<Array<TakeGoodsAlbumHeaderListModule>>() {
                override fun onApiSuccess(result: Array<TakeGoodsAlbumHeaderListModule>?) {
                    // An empty or null album list is not stored, so the header row is never built
                    // in that case.
                    if (!result.isNullOrEmpty()) {
                        albumHeaderList = result.toCollection(ArrayList())
                        bindData(null)
                    }
                }

                override fun onApiFailure(error: ApiErrorMessage) {
                    if (takeGoodsItems.isEmpty()) mLoadingView.show(PlaceholderView.ERROR)
                }
            })

        // 加载顶部配置
        RetrofitAoFeiAdapter.getInstance().create(WishListAPI::class.java).takeGoodsSetting
            .enqueue(object : BaseApiListener<TakeGoodsAlbumHeaderModule>() {
                override fun onApiSuccess(result: TakeGoodsAlbumHeaderModule?) {
                    // Stored even when null; bindData then skips the header but still hides the
                    // loading placeholder.
                    headerModule = result
                    bindData(null)
                }

                override fun onApiFailure(error: ApiErrorMessage) {
                    if (takeGoodsItems.isEmpty()) mLoadingView.show(PlaceholderView.ERROR)
                    ToastUtils.showShort(error)
                }
            })
    }

    @Synchronized
    fun bindData(videos: List<VideoModel>?) {
        if (headerModule != null && albumHeaderList != null && albumHeaderList!!.isNotEmpty() && !headerBound) {
            headerBound = true
            topBarTitle.text = if (TextUtils.isEmpty(headerModule?.wish_home_title)) "" else headerModule?.wish_home_title

            val model = TakeGoodsModel()
            model.type = 1
            model.takeGoodsAlbumHeaderModule = headerModule
            model.takeGoodsAlbumHeaderListModule = albumHeaderList
            // Inserted at index 0 so the header sits above rows that may already exist; those rows
            // were created before headerModule arrived, so the loop below fills in their missing
            // colors.
            takeGoodsItems.add(0, model)
            for (item in takeGoodsItems) {
                item.cardBgColor = headerModule?.wish_card_background_color
                item.headerBgColor = headerModule?.wish_background_color
            }

            // If the configured background color cannot be parsed, a fixed resource color is used
            // instead.
            try {
                rootView.setBackgroundColor(Color.parseColor(headerModule?.wish_background_color))
            } catch (e: Exception) {
                rootView.setBackgroundColor(mActivity.resources.getColor(R.color.color_E5E5DF))
            }
            mAdapter.replaceAll(takeGoodsItems)
        }

        // Page-1 videos are appended after any header handling; with null, only the placeholder is
        // hidden.
        videos?.let { refreshItems(it) }
        mLoadingView.show(PlaceholderView.NONE)
    }

    private fun refreshItems(videoModels: List<VideoModel>) {
        appendVideoItems(videoModels)
        mAdapter.replaceAll(takeGoodsItems)
    }

    private fun loadGoodsPage() {
        // Requests page `page` of pageSize items; the caller must have already advanced page for
        // later pages.
        loading = true
        RetrofitAoFeiAdapter.getInstance().create(WishListAPI::class.java)
            .getAoFeiTakeGoodsList("0", page, pageSize)
            .enqueue(object : BaseApiListener<Array<VideoModel>>() {
                override fun onApiSuccess(result: Array<VideoModel>?) {
                    if (!result.isNullOrEmpty()) {
                        // Only page 1 goes through bindData, which appends the type 3 row before
                        // the videos.
                        if (page == 1) bindData(result.toMutableList())
                        else {
                            appendVideoItems(result.toCollection(ArrayList()))
                            mAdapter.replaceAll(takeGoodsItems)
                        }
                    } else {
                        // An empty or null page marks the end: further loading stops and a
                        // full-width footer row (type 4) is appended.
                        noMoreData = true
                        val model = TakeGoodsModel()
                        model.type = 4
                        takeGoodsItems.add(model)
                        mAdapter.replaceAll(takeGoodsItems)
                    }
                    loading = false
                }

                override fun onApiFailure(error: ApiErrorMessage) {
                    // Rolls the page number back so the next scroll near the end asks for the same
                    // page again.
                    if (page > 1) page -= 1
                    loading = false
                }
            })
    }

    /**
     * Colors are read from headerModule at call time, so rows added before the header setting
     * arrives get null colors until bindData fills them in.
     */
    private fun appendVideoItems(videoModels: List<VideoModel>) {
        val moduleHeaderBg = headerModule?.wish_background_color
        val moduleCardBg = headerModule?.wish_card_background_color

        // The type 3 row is added only along with page 1's videos.
        if (page == 1) {
            takeGoodsItems.add(TakeGoodsModel().apply {
                type = 3
                headerBgColor = moduleHeaderBg
                cardBgColor = moduleCardBg
            })
        }

        for (model in videoModels) {
            takeGoodsItems.add(TakeGoodsModel().apply {
                type = 5
                videoModel = model
                position = itemPosition++
                headerBgColor = moduleHeaderBg
                cardBgColor = moduleCardBg
            })
        }
    }

    override fun onGoodsHeaderClick(model: TakeGoodsAlbumHeaderListModule) {
        AoFeiGoodsListAlbumActivity.start(mActivity, model.id, model.name)
    }

    private fun playVideo(model: VideoModel?) {
        // Launches the player only when the network is available; otherwise an OfflineEvent is
        // posted on EventBus for another component to handle.
        model ?: return
        if (Utility.isNetWorkOk(AppContext.getApplication())) VideoPlayLauncher.startVideo(this, model)
        else EventBus.getDefault().post(OfflineEvent("视频"))
    }

    override fun onVideoClick(model: VideoModel) {
        playVideo(model)
    }

    fun onBackClick(view: View?) { finish() }

    fun onWishClick(view: View) {
        Utility.disableFor1Second(view)
        // Builds the page URL from a string-resource format with the activity base URL, device id
        // and fromSource, and opens it in WebActivity.
        val url = getString(R.string.aofei_wish_good_address, AppUrls.getActivityUrl(), DeviceUtils.getDeviceId(AppContext.getApplication()), fromSource)
        WebActivity.start(mActivity, url, false, true, false, true, fromSource)
    }
}
