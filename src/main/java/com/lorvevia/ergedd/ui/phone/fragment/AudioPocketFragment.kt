/*
 * Shows one RecyclerView with four sections (history 38, collections 39, downloads 41, purchases
 * 48), each filled by an asynchronous AudioPocketManager callback. Each loader clears its section,
 * adds a type-17 header whose showAll is true only for a non-empty list, then adds either one
 * type-19 placeholder row or the items. Loads run from onVisible2 and again on DataChangedEvent.
 * HistoryRefreshEvent reloads only history, and LogoutEvent resets purchases to their empty form.
 * onCreateView must run first, since it attaches the adapter, registers with EventBus and reads
 * the tab arguments.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.MainPageFragmentVisibleModel
import com.lorvevia.ergedd.data.PocketAudioBean
import com.lorvevia.ergedd.data.PocketTitleBean
import com.lorvevia.ergedd.event.AdapterRefreshEvent
import com.lorvevia.ergedd.event.DataChangedEvent
import com.lorvevia.ergedd.event.HistoryRefreshEvent
import com.lorvevia.ergedd.event.LogoutEvent
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.adapter.AudioPocketAdapter
import com.lorvevia.ergedd.util.AudioPocketManager
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.audio.AudioMediaView

import io.reactivex.disposables.Disposable

import java.util.ArrayList

class AudioPocketFragment : UIBaseFragment(), UIBaseFragment.VisibilityListener {

  private lateinit var mFavoriteRv: RecyclerView
  /**
   * Root view inflated in onCreateView; being lateinit, reading it before then throws.
   */
  lateinit var favoriteView: View

  var playlistId = 0
  var pageIndex = 0
  /**
   * Set from arguments in onCreateView and reset to false on the next onVisible2.
   */
  var useScheme: Boolean = false
  /**
   * Lazy because requireContext() throws until the fragment is attached; the first access happens
   * in onCreateView, and the same adapter is reused if the view is recreated.
   */
  private val adapterLazy = lazy { AudioPocketAdapter(requireContext()) }
  private val adapter get() = adapterLazy.value
  /**
   * Visible is true after onVisible2 and false after onInvisible; isHasData turns true after the
   * first history callback, even an empty one.
   */
  val visibleModel = MainPageFragmentVisibleModel()
  var tabId = 0

  /**
   * Reloads every section on each call, not only the first.
   */
  override fun onVisible2() {
    if (useScheme) {
      useScheme = false
    }

    loadHistoryData()
    loadCollectionData()
    loadDownloadData()
    // Purchases load only when Utility.getUserStatus() is true or on the firstVisibile pass;
    // otherwise the section keeps what it last showed.
    if (Utility.getUserStatus() || firstVisibile){
      loadBuyData()
    }
    visibleModel.setVisible(true)
  }

  @SuppressLint("UseCompatLoadingForDrawables")
  private fun loadBuyData() {
    AudioPocketManager.instance.getPurchasedList(false) {
      // Clearing first keeps repeated loads from stacking a second header and duplicate rows.
      adapter.clearTypeData(48)
      adapter.addData(
              PocketAudioBean(17 /*标题*/,
                      48 /* 我购买的 */,
                      PocketTitleBean(getString(R.string.audio_buy),
                              R.drawable.icon_p_buy_v,
                              showAll = !(it.isNullOrEmpty()))))
      if (it.isNullOrEmpty()) {
            adapter.addData(PocketAudioBean(19, 48, PocketTitleBean(getString(R.string.empty_audio_buy), 0, R.drawable.bbt_like_buy)))
      } else {
        // Purchases are added in full, unlike the other three sections, which add at most eight.
        adapter.addDataLists(it)
      }
    }
  }

  private fun loadCollectionData() {
    AudioPocketManager.instance.getCollectionAlbum(true) {
      adapter.clearTypeData(39)
      adapter.addData(
              PocketAudioBean(17 /*标题*/,
                      39 /* 收藏 */,
                      PocketTitleBean(getString(R.string.audio_collection),
                              R.drawable.icon_p_collection_v,
                              showAll = !(it.isNullOrEmpty()))))
      if (it.isNullOrEmpty()) {
        adapter.addData(PocketAudioBean(19, 39, PocketTitleBean(getString(R.string.empty_audio_collection), 0, R.drawable.bbt_like_collection)))
      } else {
        // show at most 8 items in the preview
        val mdata: MutableList<PocketAudioBean> = ArrayList()
        for (listBean in it) {
          mdata.add(listBean)
          if (mdata.size >= 8) {
            break
          }
        }

        adapter.addDataLists(mdata)
        // The adapter gets the full list apart from the eight rows shown.
        adapter.setType39Beans(it)
      }
    }
  }

  private fun loadDownloadData() {
    AudioPocketManager.instance.getDownloadAudio(true) {
      adapter.clearTypeData(41)
      adapter.addData(
              PocketAudioBean(17 /*标题*/,
                      41 /* 下载 */,
                      PocketTitleBean(getString(R.string.audio_download),
                              R.drawable.icon_p_download_v,
                              showAll = !(it.isNullOrEmpty()))))
      if (it.isNullOrEmpty()) {
        adapter.addData(PocketAudioBean(19, 41, PocketTitleBean(getString(R.string.empty_audio_download), 0, R.drawable.bbt_like_download)))
      } else {
        // Same cap as collections: for example, 20 downloads add 8 rows, and all 20 go to
        // setType41Beans.
        val mdata: MutableList<PocketAudioBean> = ArrayList()
        for (listBean in it) {
          mdata.add(listBean)
          if (mdata.size >= 8) {
            break
          }
        }
        adapter.addDataLists(mdata)
        adapter.setType41Beans(it)
      }
    }
  }
  @SuppressLint("UseCompatLoadingForDrawables")
  private fun loadHistoryData() {
    AudioPocketManager.instance.getHistoryAudio {
      adapter.clearTypeData(38)
      adapter.addData(
              PocketAudioBean(17 /*标题*/,
                      38 /* 历史 */,
                      PocketTitleBean(getString(R.string.video_history),
                              R.drawable.icon_p_history_v,
                              showAll = !(it.isNullOrEmpty()))))
      if (it.isNullOrEmpty()) {
            adapter.addData(PocketAudioBean(19, 38, PocketTitleBean(getString(R.string.empty_audio_history), 0, R.drawable.bbt_like_history)))
      } else {
        val mdata: MutableList<PocketAudioBean> = ArrayList()
        for (listBean in it) {
          mdata.add(listBean)
          if (mdata.size >= 8) {
            break
          }
        }

        adapter.addDataLists(mdata)
        adapter.setType38Beans(it)
      }

      if (!visibleModel.isHasData){
        visibleModel.isHasData = true
      }
    }
  }

  /**
   * Kept so that a recreated view disposes the previous height subscription before subscribing
   * again.
   */
  private var subscription: Disposable? = null
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
    favoriteView = inflater.inflate(R.layout.fragment_home_video_pocket, container, false)
    // The fragment stays registered until onDestroy, so a second onCreateView for a recreated view
    // must not register again.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this)
    }
    setListener(this)
    mFavoriteRv = favoriteView.findViewById(R.id.home_video_fv_rv)
    // RecyclerView.Adapter.setHasStableIds throws while the adapter has observers, which the
    // reused adapter can still have on a later onCreateView.
    if (!adapter.hasObservers()) {
      adapter.setHasStableIds(true)
    }
    mFavoriteRv.setHasFixedSize(true)
    mFavoriteRv.layoutManager = LinearLayoutManager(mFavoriteRv.context)
    mFavoriteRv.adapter = adapter
    // Starts at 50dp and is replaced on each heightSubject emission by dp2px(4) plus the emitted
    // value; for example, an emission of 120 gives dp2px(4) + 120.
    mFavoriteRv.setPadding(0, 0, 0, ScreenUtils.dp2px(50f))
    subscription?.dispose()
    subscription = AudioMediaView.heightSubject.subscribe {
      mFavoriteRv.setPadding(0, 0, 0, Utility.dp2px(4) + it.toInt())
    }
    // With no arguments bundle, each value falls back to 0 or false.
    tabId = arguments?.getInt("PARMS_TAB_ID") ?: 0
    playlistId = arguments?.getInt("PARMS_PLAYLIST_ID") ?: 0
    pageIndex = arguments?.getInt("PARMS_PAGE_INDEX") ?: 0
    useScheme = arguments?.getBoolean("PARMS_USE_SCHEME") ?: false
    adapter.setPocketTitleType(tabId)
    return favoriteView
  }

  /**
   * Unregisters here, not when the view is destroyed, matching the registration lifetime begun in
   * onCreateView.
   */
  override fun onDestroy() {
    super.onDestroy()
    if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().unregister(this)
    }
    subscription?.dispose()
  }

  /**
   * With greenrobot EventBus, handlers named onEventMainThread are delivered on the main thread,
   * so adapter calls here run on the UI thread.
   */
  fun onEventMainThread(event: AdapterRefreshEvent) {
    adapter.notifyDataSetChanged()
  }

  override fun onInvisible() {
    super.onInvisible()
    visibleModel.setVisible(false)
  }

  fun onEventMainThread(event: HistoryRefreshEvent) {
    loadHistoryData()
  }

  /**
   * Runs the same loads as onVisible2 but leaves visibleModel unchanged.
   */
  fun onEventMainThread(event: DataChangedEvent) {
    loadHistoryData()
    loadCollectionData()
    loadDownloadData()
    if (Utility.getUserStatus() || firstVisibile){
      loadBuyData()
    }
  }

  /**
   * Rebuilds the purchase section directly, without a manager call, with showAll false and the
   * placeholder row.
   */
  fun onEventMainThread(event: LogoutEvent) {
    adapter.clearTypeData(48)
    adapter.addData(
            PocketAudioBean(17 /*标题*/,
                    48 /* 我购买的 */,
                    PocketTitleBean(getString(R.string.audio_buy),
                            R.drawable.icon_p_buy_v,
                            showAll = false)))
    adapter.addData(PocketAudioBean(19, 48, PocketTitleBean(getString(R.string.empty_audio_buy), 0, R.drawable.bbt_like_buy)))
  }

  /**
   * Separate from onInvisible above, which is the one that clears visibleModel.
   */
  override fun onInVisible() {
  }

  override fun pageName(): String {
    return "宝宝听_喜欢"
  }
}
