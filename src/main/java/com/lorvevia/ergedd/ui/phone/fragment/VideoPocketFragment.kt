/*
 * Shows one vertical list with five sections: watch history, video collections, album collections,
 * downloads and purchases. Each section is loaded through VideoPocketManager into a single
 * VideoPocketAdapter. Each loader callback rebuilds its own section under a key from 33 to 37. It
 * adds a title row whose showAll is true only when items came back, then either those items or an
 * empty-state row. onVisible2 reloads the sections each time the page is shown, and EventBus
 * events trigger partial reloads. Purchases are fetched once per login state, guarded by
 * purchaseRequested.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.MainPageFragmentVisibleModel
import com.lorvevia.ergedd.data.PocketBean
import com.lorvevia.ergedd.data.PocketTitleBean
import com.lorvevia.ergedd.event.CacheRefreshEvent
import com.lorvevia.ergedd.event.DownloadProgressEvent
import com.lorvevia.ergedd.event.LoginSuccessEvent
import com.lorvevia.ergedd.event.LogoutEvent
import com.lorvevia.ergedd.event.RefreshPurchaseEvent
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.adapter.VideoPocketAdapter
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.VideoPocketManager
import com.lorvevia.ergedd.view.audio.AudioMediaView

import de.greenrobot.event.EventBus

import io.reactivex.disposables.Disposable

class VideoPocketFragment : UIBaseFragment(), UIBaseFragment.VisibilityListener {
    private lateinit var favoriteView: View
    private lateinit var mFavoriteRv: androidx.recyclerview.widget.RecyclerView
    /**
     * Set in onVisible2 and cleared in onInvisible; download-progress events are ignored while it
     * is false.
     */
    private var pageVisible = false

    private var playlistIndex: Int = 0
    private var tabId: Int = 0

    /**
     * Held so the height stream started in onCreateView can be disposed in onDestroyView.
     */
    private var heightSubscription: Disposable? = null
    private var useScheme: Boolean = false
    /**
     * True once a purchase request has gone out for a logged-in user, so later onVisible2 calls
     * skip it; login and logout events reset it.
     */
    private var purchaseRequested: Boolean = false

    /**
     * Lazy because requireContext() needs the fragment attached; the adapter then outlives
     * individual view creations.
     */
    private val mFavoriteAdapter by lazy {
        VideoPocketAdapter(requireContext())
    }
    private val visibleModel = MainPageFragmentVisibleModel()

    override fun pageName() = "宝宝看_喜欢"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        favoriteView = inflater.inflate(R.layout.fragment_home_video_pocket, container, false)
        mFavoriteRv = favoriteView.findViewById(R.id.home_video_fv_rv)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // RecyclerView.Adapter throws if stable ids are changed while observers are registered,
        // and this adapter can still be observed when the view is created again.
        if (!mFavoriteAdapter.hasObservers()) {
            mFavoriteAdapter.setHasStableIds(true)
        }
        mFavoriteAdapter.setSelectable(true)
        setListener(this)
        mFavoriteRv.setHasFixedSize(true)
        mFavoriteRv.layoutManager = WrapContentLinearLayoutManager(
            mActivity,
            RecyclerView.VERTICAL,
            false
        )
        mFavoriteRv.adapter = mFavoriteAdapter

        // Missing keys read as 0 or false from the Bundle, and absent arguments fall back the same
        // way.
        playlistIndex = arguments?.getInt("PARMS_PLAYLIST_INDEX") ?: 0
        tabId = arguments?.getInt("PARMS_TAB_ID") ?: 0
        useScheme = arguments?.getBoolean("PARMS_USE_SCHEME") ?: false

        mFavoriteAdapter.setSourceIndex(tabId)

        // Initial padding until the height stream first emits.
        mFavoriteRv.setPadding(0,0,0, Utility.dp2px(50))

        // Each emitted height replaces the padding, e.g. an emission of 150 px gives 150 plus
        // dp2px(4).
        heightSubscription = AudioMediaView.heightSubject.subscribe {
            mFavoriteRv.setPadding(0, 0, 0, Utility.dp2px(4) + it);
        }
        initData()
        return favoriteView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Stops padding updates to a RecyclerView that no longer belongs to a live view.
        heightSubscription?.dispose()
    }

    fun onEventMainThread(event: RefreshPurchaseEvent) {
        getBuyData()
    }

    /**
     * Every show reloads history, collections and downloads; purchases only when no request has
     * gone out yet.
     */
    override fun onVisible2() {
        pageVisible = true
        getCollectionData()
        getDownloadData()
        getHistoryData()
        getVideoCollections()
        if (!purchaseRequested) {
            getBuyData()
        }
        visibleModel.setVisible(true)
    }

    override fun onInVisible() {

    }

    override fun onInvisible() {
        super.onInvisible()
        pageVisible = false
        visibleModel.setVisible(false)
    }

    /**
     * Purchases load at view creation, before the page is first shown.
     */
    private fun initData() {
        getBuyData()

        if (useScheme) {
            useScheme = false
        }
    }

    /**
     * Key 34; on an empty result the title and empty row are added and the early return skips
     * adding items.
     */
    private fun getVideoCollections() {
        VideoPocketManager.instance.getCollectionVideo(false, { collections ->
            mFavoriteAdapter?.removeTypeItems(34)
            mFavoriteAdapter?.addData(
                    PocketBean(17,
                            34, PocketTitleBean(getString(R.string.video_collection),
                            R.drawable.icon_p_collection_v, showAll = !collections.isNullOrEmpty()))
            )
            if (collections.isNullOrEmpty()) {
                mFavoriteAdapter?.addData(PocketBean(19,
                        34, PocketTitleBean(getString(R.string.empty_video_collection)
                        , emptyImgRes = R.drawable.bbk_like_collection_single)))
                return@getCollectionVideo Unit
            }
            mFavoriteAdapter?.addDataLists(collections)
        })
    }

    private fun getCollectionData() {
        VideoPocketManager.instance.getCollectionAlbum(false, { collections ->
            mFavoriteAdapter?.removeTypeItems(35)
            mFavoriteAdapter?.addData(
                    PocketBean(17,
                            35,
                            PocketTitleBean(getString(R.string.album_collection),
                                    R.drawable.icon_p_collection_v,
                                    showAll = !collections.isNullOrEmpty()))
            )
            if (collections.isNullOrEmpty()) {
                mFavoriteAdapter?.addData(PocketBean(19,
                        35, PocketTitleBean(getString(R.string.empty_album_collection)
                        , emptyImgRes = R.drawable.bbk_like_collection_album)))
                return@getCollectionAlbum Unit
            }
            mFavoriteAdapter?.addDataLists(collections)
        })
    }

    private fun getHistoryData() {
        VideoPocketManager.instance.getHistoryVideo(false, { collections ->
            mFavoriteAdapter?.removeTypeItems(33)
            mFavoriteAdapter?.addData(
                    PocketBean(17,
                            33,
                            PocketTitleBean(getString(R.string.video_history)
                                    , R.drawable.icon_p_history_v,
                                    showAll = !collections.isNullOrEmpty()))
            )
            if (collections.isNullOrEmpty()) {
                mFavoriteAdapter?.addData(PocketBean(19,
                        33, PocketTitleBean(getString(R.string.empty_video_history), emptyImgRes = R.drawable.bbk_like_history)))
            } else {
                mFavoriteAdapter?.addDataLists(collections)
            }
            // Marked after the first history result, whether or not it was empty.
            if (!visibleModel.isHasData) {
                visibleModel.isHasData = true
            }
        })
    }

    /**
     * The shared callback always removes key 37 first, then adds the title and either the items or
     * the empty row.
     */
    private fun getBuyData() {
        val cb: (List<PocketBean>?) -> Unit = { collections ->
            mFavoriteAdapter?.removeTypeItems(37)
            mFavoriteAdapter?.addData(
                    PocketBean(17,
                            37,
                            PocketTitleBean(getString(R.string.video_buy), R.drawable.icon_p_buy_v,
                                    showAll = !collections.isNullOrEmpty()))
            )
            if (collections.isNullOrEmpty()) {
                mFavoriteAdapter?.addData(PocketBean(19,
                        37, PocketTitleBean(getString(R.string.empty_video_buy), emptyImgRes = R.drawable.bbk_like_buy)))
            } else {
                mFavoriteAdapter?.addDataLists(collections)
            }
        }
        // Without a logged-in user the purchase section is shown as empty
        if (!Utility.getUserStatus()) {
            // Renders the empty purchase section locally; purchaseRequested stays false, so the
            // next onVisible2 tries again.
            cb(null)
            return
        }
        // Set before the request so overlapping shows don't issue a second one.
        purchaseRequested = true

        VideoPocketManager.instance.getPurchasedList(false, cb)
    }

    private fun getDownloadData() {
        VideoPocketManager.instance.getDownloadVideo(false, { collections ->
            mFavoriteAdapter?.removeTypeItems(36)
            mFavoriteAdapter?.addData(
                    PocketBean(17,
                            36,
                            PocketTitleBean(getString(R.string.video_download)
                                    , R.drawable.icon_p_download_v,
                                    showAll = !collections.isNullOrEmpty()))
            )
            if (collections.isNullOrEmpty()) {
                mFavoriteAdapter?.addData(PocketBean(19,
                        36, PocketTitleBean(getString(R.string.empty_video_download),
                        emptyImgRes = R.drawable.bbk_like_download)))
            } else {
                mFavoriteAdapter?.addDataLists(collections)
            }
        })
    }

    fun onEventMainThread(event: DownloadProgressEvent) {
        if (!pageVisible)
            return
        // Only a finished download reloads, e.g. 100 of 100 does but 99 of 100 doesn't.
        if (event.downloadedSize >= event.totalSize) {
            // Reload is delayed 200 ms on the main looper rather than run inside the event.
            Handler(Looper.getMainLooper()).postDelayed({
                getDownloadData()
            }, 200)
        }
    }

    fun onEventMainThread(event: LoginSuccessEvent) {
        // Cleared so the forced reload fetches purchases for the new user.
        purchaseRequested = false
        getBuyData()
    }

    /**
     * Rebuilds only the download section.
     */
    fun onEventMainThread(event: CacheRefreshEvent) {
        if (mFavoriteAdapter != null) {
            getDownloadData()
        }
    }

    /**
     * Resets the purchase section to its empty state directly, without asking VideoPocketManager.
     */
    fun onEventMainThread(event: LogoutEvent) {
        purchaseRequested = false
        mFavoriteAdapter.removeTypeItems(37)
        mFavoriteAdapter.addData(PocketBean(17,
                37, PocketTitleBean(getString(R.string.video_buy),
                R.drawable.icon_p_buy_v, showAll = false)))
        mFavoriteAdapter.addData(PocketBean(19,
                37, PocketTitleBean(getString(R.string.empty_video_buy)
                , emptyImgRes = R.drawable.bbk_like_buy)))
    }
}
