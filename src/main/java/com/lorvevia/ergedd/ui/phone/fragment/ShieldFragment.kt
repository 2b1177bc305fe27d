/*
 * Shows one category of blocked items, chosen by the shield-type argument, in a list fetched from
 * the server, and lets the hosting screen drive select-all and delete through EventBus.
 * onCreateView reads the type and page number, builds the adapter, then starts queryAllBlocks,
 * whose result switches between the list and the empty layout and records hasContent. A
 * FavoriteDeleteEvent is acted on only when its end value equals this page's number. Deletions go
 * through ShieldManager first; only its callback updates the adapter, the activity's edit
 * controls, and broadcasts RefreshEvent2. The visible flag, kept by the visibility callbacks,
 * decides whether a load result may change the activity's edit icon.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.MediaAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.shield.BlockBean
import com.lorvevia.ergedd.databinding.FragmentFavoriteBinding
import com.lorvevia.ergedd.event.FavoriteDeleteEvent
import com.lorvevia.ergedd.event.RefreshEvent2
import com.lorvevia.ergedd.net.manager.ShieldManager
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.activity.MyShieldActivity
import com.lorvevia.ergedd.ui.phone.adapter.ShieldVideoAdapter
import com.lorvevia.ergedd.util.ToastUtil
import de.greenrobot.event.EventBus

class ShieldFragment: UIBaseFragment(), UIBaseFragment.VisibilityListener {

    /**
     * Set by onVisible2 and cleared by onInvisible; showEmpty and showContent touch the activity's
     * edit icon only while it is true, so a page that is not on screen never changes it.
     */
    private var visible: Boolean = false

    companion object {
        private const val SHIELD_TYPE_KEY = "SHIELD_TYPE"
        private const val PAGE_NUM = "PAGE_NUM"
    }


    lateinit var mBinding: FragmentFavoriteBinding
    lateinit var mShieldVideoAdapter: ShieldVideoAdapter
    private var shieldType: String = ""
    /**
     * Matched against FavoriteDeleteEvent.end; a missing argument gives 0, so such a page reacts
     * to events whose end is 0.
     */
    private var pageNum: Int = 0
    /**
     * True only after a non-empty load; an empty result, a failed request or deleting the last
     * item sets it back to false.
     */
    var hasContent: Boolean = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_favorite, container, false)
        mBinding = FragmentFavoriteBinding.bind(view)
        // Registration lasts until onDestroy, so a second onCreateView on the same instance must
        // not register again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Kept hidden until the request in initData decides between the list and the empty layout.
        mBinding.mineListEmptyDefault.emptyLayout.visibility = View.GONE

        shieldType = arguments?.getString(SHIELD_TYPE_KEY, "") ?: ""
        pageNum = arguments?.getInt(PAGE_NUM, 0) ?: 0

        setListener(this)
        initView()
        // Must run after initView, because its callbacks use the lateinit mShieldVideoAdapter.
        initData()
        return view
    }

    private fun initView() {

        mShieldVideoAdapter = ShieldVideoAdapter(this.requireContext(), shieldType)
        mShieldVideoAdapter.setHasStableIds(true)
        mBinding.collectionRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mShieldVideoAdapter
            setHasFixedSize(true)
        }

        mBinding.mineListEmptyDefault.emptyTitle.visibility = View.VISIBLE
        mBinding.mineListEmptyDefault.emptyTitle.text = getString(R.string.empty_block_video_tips)

        // Picks the empty-state tip by type "1" to "4"; any other type leaves the title blank.
        // This tip replaces the text set two lines above.
        val tips = when (shieldType) {
            "1" -> "还没有禁播的视频专辑哦~"
            "2" -> "还没有禁播的视频哦~"
            "3" -> "还没有禁播的音频专辑哦~"
            "4" -> "还没有禁播的音频哦~"
            else -> ""
        }

        mBinding.mineListEmptyDefault.emptyTitle.text = tips
    }

    private fun initData() {
        val api = RetrofitAdapter.getInstance().create(MediaAPI::class.java).queryAllBlocks(shieldType)
        api.enqueue(object : BaseApiListener <List<BlockBean>>() {
            override fun onApiSuccess(data: List<BlockBean>?) {
                // A null list and an empty list are handled alike; a non-empty result replaces the
                // adapter's contents and does not append to them.
                if (data != null && data.size > 0) {
                    mShieldVideoAdapter.replaceAll(data)
                    showContent()
                } else {
                    showEmpty()
                }
            }

            // A failed request shows the same empty layout as an empty result, with no message.
            override fun onApiFailure(error: ApiErrorMessage?) {
                showEmpty()
            }
        })
    }

    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    fun onEventMainThread(event: FavoriteDeleteEvent) {
        // Example: with pageNum 1, an event with end 0 is ignored, so only the targeted page
        // selects or deletes.
        if (pageNum == event.end) {
            // 11: select all, 12: delete the selected items
            when (event.start) {
                11 -> {
                    // isFlag is passed through, so the same code path both selects and clears all
                    // items.
                    mShieldVideoAdapter.selectAll(event.isFlag)
                }
                12 -> {
                    val blocks = mShieldVideoAdapter.selectedItems
                    deleteBlocks(blocks)
                }
            }
        }
    }

    private fun deleteBlocks(blocks: List<BlockBean>) {
        // With nothing selected the user gets a toast, and no request is made.
        if (blocks.isEmpty()) {
            ToastUtil.showMessage(mActivity, "请选择想要删除的条目")
        } else {
            val ids = mutableListOf<String>()
            blocks.forEach { item ->
                ids.add(item.id.toString())
            }
            // The block ids are sent as strings; the adapter is changed only inside this callback.
            ShieldManager.getInstance().removeShields(mActivity, shieldType, ids) {
                mShieldVideoAdapter.deleteSelected()
                if (mShieldVideoAdapter.datas.size == 0) {
                    showEmpty()
                }
                // Example: deleting 3 of 3 items leaves 0, so edit mode ends and the edit icon is
                // hidden; deleting 2 of 3 keeps the icon.
                if (activity is MyShieldActivity) {
                    (activity as MyShieldActivity).apply {
                        exitEditMode()
                        setEditIconVisible(mShieldVideoAdapter.datas.size > 0)
                    }
                }
                // Tells other listeners, such as SongAlbumFragment, to filter their lists again
                // after the removal.
                EventBus.getDefault().post(RefreshEvent2())
            }
        }
    }

    override fun onInVisible() {

    }

    override fun onVisible2() {
        visible = true
    }

    override fun onInvisible() {
        super.onInvisible()
        if (visible) {
            visible = false
        }
    }

    private fun showEmpty() {
        hasContent = false
        mBinding.mineListEmptyDefault.emptyLayout.visibility = View.VISIBLE
        mBinding.collectionRv.visibility = View.GONE
        if (visible && activity is MyShieldActivity) {
            (activity as MyShieldActivity).setEditIconVisible(hasContent)
        }
    }

    private fun showContent() {
        hasContent = true
        mBinding.mineListEmptyDefault.emptyLayout.visibility = View.GONE
        mBinding.collectionRv.visibility = View.VISIBLE
        if (visible && activity is MyShieldActivity) {
            (activity as MyShieldActivity).setEditIconVisible(hasContent)
        }
    }
}
