/*
 * Shows the videos of one album in a two-column grid, hides videos found shielded, and replaces
 * the list with a shield notice when the album itself, or every video in it, is shielded.
 * onCreateView finds the views, and initView calls initData, which reads the arguments, checks the
 * album-level shield, builds the adapter and grid, and starts loadAlbumVideos. The response picks
 * between the list, the shield notice and the error view. The last-watched video from CacheHelper
 * becomes the header after each load and each resume. RefreshEvent2 re-filters the current list,
 * while HistoryChangedEvent rebuilds everything through initData.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.AlbumAPI
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.cache.CacheHelper
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.event.HistoryChangedEvent
import com.lorvevia.ergedd.event.RefreshEvent2
import com.lorvevia.ergedd.net.manager.ShieldManager
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.adapter.SongAlbumAdapter
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.SongAlbumDecoration
import de.greenrobot.event.EventBus
import java.util.LinkedList

class SongAlbumFragment : UIBaseFragment(), UIBaseFragment.VisibilityListener {
    private var albumId = 0
    private var channelId = 0
    private var position = 0
    /**
     * The views are nullable and used only through safe calls, so the show methods do nothing
     * until initView has found them.
     */
    private var recyclerView: RecyclerView? = null
    var adapter: SongAlbumAdapter? = null
        private set
    private var loadingProgress: View? = null
    private var errorImage: ImageView? = null
    private var errorTitle: TextView? = null

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_song_album, container, false)
        initView(view)
        if (!EventBus.getDefault().isRegistered(this)) {
            // This runs after initView has already started the first request; events posted before
            // this point are not received.
            EventBus.getDefault().register(this)
        }
        setListener(this)
        return view
    }

    private fun initData() {
        val arguments = arguments
        albumId = arguments?.getInt("ALBUM_ID")?: 0
        channelId = arguments?.getInt("channel_id")?: 0
        position = arguments?.getInt("position")?: 0
        // A shielded album stops here before the adapter is created or any request is made, so on
        // a first load adapter stays null.
        if (ShieldManager.getInstance().isAlbumShielded(albumId)) {
            showShieldedAlbum()
            return
        }
        adapter = SongAlbumAdapter(mActivity, albumId, channelId)
        recyclerView?.adapter = adapter
        recyclerView?.let {
            val layoutManager = GridLayoutManager(mActivity, 2)
            // Example: if position 0 has view type 2, it spans both columns, and the items after
            // it fill one column each.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // items of view type 2 take the full row
                    return if (adapter?.getItemViewType(position) == 2) 2 else 1
                }
            }
            it.layoutManager = layoutManager
        }
        // Reached again on each HistoryChangedEvent, which creates a new adapter and requests the
        // album again.
        loadAlbumVideos(albumId)
    }

    private fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.song_album_list)
        recyclerView?.addItemDecoration(SongAlbumDecoration())
        loadingProgress = view?.findViewById(R.id.loading_progress)
        errorImage = view?.findViewById(R.id.img_network_error_default)
        errorTitle = view?.findViewById(R.id.network_error_title)

        // Tapping the error image retries with the current albumId; the image is also the one the
        // shield notice shows.
        errorImage?.setOnClickListener {
            loadAlbumVideos(albumId)
        }
        initData()
    }

    private fun loadAlbumVideos(id: Int) {
        val call = RetrofitAdapter.getInstance().create(AlbumAPI::class.java).getAlbumVideosWithAD(id, "new", 0, -1,
            Utility.getSensitiveStatus(), AppUrls.defaultArea)
        call.enqueue(object : BaseApiListener<Array<VideoModel>>() {
            override fun onApiSuccess(arrays: Array<VideoModel>) {
                // The list is shown first, then replaced below when every returned video turns out
                // to be shielded.
                showList()
                if (arrays.isNotEmpty()) {
                    val modelList = LinkedList(arrays.asList())
                    val size = modelList.size
                    val filteredVideoList = ShieldManager.getInstance()
                            .filterShieldedVideos(modelList)
                    val sizeAfter = filteredVideoList.size
                    // Example: 5 videos with 5 shielded leaves 0, so the shield notice appears; 5
                    // with 2 shielded shows 3.
                    val shieldNumber = size - sizeAfter
                    if (filteredVideoList.size < 1 && shieldNumber > 0) {
                        showShieldedAlbum()
                    } else {
                        adapter?.setDataList(filteredVideoList)
                        refreshItem(id)
                    }
                } else if(adapter?.dataCount == 0) {
                    showErrorView()
                }
            }

            override fun getMessage(message: String) {
                if (message == "sensitive") {
                }
            }

            override fun onApiFailure(error: ApiErrorMessage) {
                // The error view appears only when nothing is listed, so data already shown
                // survives a failed retry.
                ToastUtils.showShort(error)
                if (adapter?.dataCount == 0) {
                    showErrorView()
                }
            }
        })
    }

    override fun onInVisible() {

    }

    override fun onVisible2() {

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun onEventMainThread(w: RefreshEvent2?) {
        try {
            adapter?.refreshList()
            // If adapter is null, the !! throws and the empty catch leaves the screen unchanged;
            // otherwise an empty list after refreshing shows the shield notice.
            if (adapter?.dataCount!! < 1) {
                showShieldedAlbum()
            }
        } catch (e: Exception) {
        }
    }

    fun onEventMainThread(v: HistoryChangedEvent?) {
        // Reads the arguments again, builds a new adapter and reloads from the network.
        initData()
    }

    /**
     * Callers pass the album id, which is used to look up the last-watched video.
     */
    private fun refreshItem(position: Int) {
        // With no cached last-watched video, the header and the list are left as they are.
        val video = getLastWatchVideo(position) ?: return
        adapter?.setHeaderVideo(video)
        adapter?.notifyDataSetChanged()
    }

    private fun getLastWatchVideo(albumId: Int): VideoModel? {
        return CacheHelper.getLastWatchVideoByAlbumId(albumId)
    }

    override fun onResume() {
        super.onResume()
        // Each resume reads the cache again, so a video watched on another screen becomes the
        // header.
        refreshItem(albumId)
    }

    fun showList() {
        recyclerView?.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
        errorImage?.visibility = View.GONE
        errorTitle?.visibility = View.GONE
    }

    fun showShieldedAlbum() {
        recyclerView?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
        errorImage?.setImageResource(R.drawable.pic_shield)
        errorTitle?.gravity = Gravity.CENTER_HORIZONTAL
        errorTitle?.setText(R.string.album_shield)
        errorImage?.visibility = View.VISIBLE
        errorTitle?.visibility = View.VISIBLE
    }

    /**
     * network error view
     */
    fun showErrorView() {
        // This only changes visibility; the image and title keep whatever content was last set on
        // them.
        recyclerView?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
        errorImage?.visibility = View.VISIBLE
        errorTitle?.visibility = View.VISIBLE
    }
}
