/*
 * Shows a two-column grid of videos for one album, paged from a remote list API, and opens the
 * player when a video is tapped. `Launcher.start` passes the album id and name as intent extras.
 * `onCreate` finishes at once if the id is empty, wires the grid, then calls `reload`, which
 * starts `requestVideos`. The scroll listener pages forward by raising `page` before each request.
 * The fields `page`, `loading` and `noMore` are shared by the scroll listener and the request
 * callbacks, and they gate which page is fetched and whether another fetch may start.
 */
package com.lorvevia.ergedd.ui.phone.activity.aofei

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAoFeiAdapter
import com.lorvevia.ergedd.api.WishListAPI
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.event.OfflineEvent
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.AoFeiListAdapter
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.track.PageSourceConstants
import com.lorvevia.ergedd.view.TakeGoodsListDecoration
import com.lorvevia.ergedd.view.placeholder.PlaceholderView
import de.greenrobot.event.EventBus

class AoFeiGoodsListAlbumActivity : UIBaseActivity(), GoodsVideoListener {

    /**
     * Both extras may be null here; a null or empty id makes the activity finish in `onCreate`.
     */
    companion object Launcher {
        private const val EXTRA_ID = "id"
        private val idExtraKey: String = EXTRA_ID
        private const val EXTRA_NAME = "name"
        private val nameExtraKey: String = EXTRA_NAME

        fun start(context: Context, id: String?, name: String?) {
            context.startActivity(
                    Intent(context, AoFeiGoodsListAlbumActivity::class.java).apply {
                        putExtra(idExtraKey, id)
                        putExtra(nameExtraKey, name)
                    }
            )
        }
    }

    /**
     * Looked up lazily, so it must not be touched before `setContentView` in `onCreate`.
     */
    private val loadingViewLazy = lazy { findViewById<PlaceholderView>(R.id.loadingView) }
    private val loadingView by loadingViewLazy

    private val recyclerViewLazy = lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val recyclerView by recyclerViewLazy

    private var albumId: String? = null
    /**
     * One-based page number of the last requested page. It is incremented before each
     * scroll-triggered request and rolled back on failure, and a value of 1 tells `showVideos` to
     * replace rather than append.
     */
    private var page = 1
    private val pageSize = 20

    /**
     * Set once a page comes back empty, which stops further scroll-triggered requests until a
     * later non-empty response clears it.
     */
    private var noMore = false
    private var loading = false
    private lateinit var adapter: AoFeiListAdapter

    /**
     * Shows the loading state, or the error state plus a toast when offline. The placeholder is
     * made unclickable during the request so the retry listener cannot start a second one;
     * `onApiFailure` re-enables it only when page 1 fails.
     */
    private fun reload() {
        loadingView.show(PlaceholderView.LOADING)
        if (Utility.isNetWorkError(this)) {
            loadingView.show(PlaceholderView.ERROR)
            ToastUtils.showShort(getString(R.string.check_network))
            return
        }
        loadingView.isClickable = false
        loadingView.isEnabled = false
        requestVideos()
    }

    private fun onBackClick(v: View) {
        setBackByDeeplink(false)
        mActivity.onBackPressed()
    }

    private fun onRetryClick(v: View) {
        reload()
    }

    override fun onGoodsHeaderClick(module: TakeGoodsAlbumHeaderListModule) {
    }

    override fun onVideoClick(model: VideoModel) {
        playVideo(model)
    }

    private fun playVideo(model: VideoModel?) {
        if (model == null) {
            return
        }

        // A non-empty search source overrides the shared video source before the player starts.
        if (!TextUtils.isEmpty(PageSourceConstants.VIDEO_SEARCH_SOURCE)) {
            PageSourceConstants.VIDEO_SOURCE = PageSourceConstants.VIDEO_SEARCH_SOURCE
        }

        if (Utility.isNetWorkOk(AppContext.getApplication())) {
            VideoPlayLauncher.startVideo(this, model)
        } else {
            EventBus.getDefault().post(OfflineEvent("视频"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ao_fei_goods_list_album)

        // An empty album id ends the activity before any view setup, so no request is ever made
        // without an id.
        intent.also {
            albumId = it.getStringExtra(idExtraKey)
            val name = it.getStringExtra(nameExtraKey)
            if (TextUtils.isEmpty(albumId)) {
                finish()
                return
            }
            setActivityTitle(if (TextUtils.isEmpty(name)) "" else name)
        }
        setActivityTitleColor(resources.getColor(R.color.color_FBB4E0))
        setTopbarLeftAction(R.drawable.icon_take_goods_back_pink_icon) { onBackClick(it) }

        val layoutManager = GridLayoutManager(this, 2).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(TakeGoodsListDecoration(mActivity))
        adapter = AoFeiListAdapter(mActivity, this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Skipping when the adapter is empty keeps the first page from being requested
                // twice while the initial load is still showing.
                if (adapter.itemCount == 0) {
                    return
                }

                // Two items before the last position counts as "near the bottom"; with 20 items,
                // endPosition is 18.
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val endPosition = layoutManager.itemCount - 1 - 1
                // `&&` binds tighter than `||`, so a load starts when scrolling down near the end,
                // or on any scroll while page is 1 or 2. For example, after page 1 loads, any
                // scroll fetches page 2, and the next scroll fetches page 3, even with no
                // scrolling near the end.
                if (!noMore && !loading && (lastVisibleItem >= endPosition && dy > 0 || page < 3)) {
                    // 接近底部时提前加载下一页
                    page++
                    requestVideos()
                }
            }
        })

        loadingView.setOnClickListener { onRetryClick(it) }

        // Items of view type 1 take one of the two columns and type 2 spans the full width;
        // `copyVideoList` marks every video as type 1.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    1 -> 1
                    2 -> 2
                    else -> 0
                }
            }
        })

        reload()
    }

    /**
     * Reads the current `page` when the response arrives, so page 1 replaces the adapter contents
     * and later pages append.
     */
    private fun showVideos(list: List<VideoModel>) {
        val data = copyVideoList(list)
        if (page == 1) {
            adapter.replaceAll(data)
        } else {
            adapter.addDataLists(data)
        }

    }

    /**
     * The list is copied, but its elements are the same `VideoModel` objects, so setting `type`
     * changes the caller's models too.
     */
    private fun copyVideoList(list: List<VideoModel>): ArrayList<VideoModel> {
        val copy = ArrayList(list)
        copy.forEach {
            it.type = 1
        }
        return copy
    }

    private fun requestVideos() {
        // Set before the call and cleared in both callbacks; the scroll listener will not start
        // another request while it is true.
        loading = true
        RetrofitAoFeiAdapter.getInstance().create(WishListAPI::class.java)
                .getAoFeiTakeGoodsList(albumId, page, pageSize).enqueue(object : BaseApiListener<Array<VideoModel>>() {
                    override fun onApiFailure(errorMessage: ApiErrorMessage?) {
                        loading = false
                        // Decrementing means the next qualifying scroll asks for the same page
                        // again. Only a failed first page shows the error placeholder and makes it
                        // clickable for retry.
                        if (page > 1) {
                            page--
                        } else {
                            loadingView.isClickable = true
                            loadingView.isEnabled = true
                            loadingView.show(PlaceholderView.ERROR)
                        }
                    }

                    override fun onApiSuccess(responses: Array<VideoModel>) {
                        loading = false
                        if (responses.isNotEmpty()) {
                            showVideos(responses.toList())
                            loadingView.show(PlaceholderView.NONE)
                            noMore = false
                        } else {
                            noMore = true //无更多商品
                            adapter.showFooter = true
                            adapter.notifyDataSetChanged()
                        }

                        // Checked after either branch, so the empty state shows whenever the
                        // adapter holds no items, such as when page 1 returns nothing.
                        if (adapter.itemCount == 0) {
                            loadingView.show(PlaceholderView.EMPTY)
                        }
                    }
                })
    }
}
