/*
 * Shows one pocket list, picked by the pageType intent extra, and lets the user select and delete
 * its items. onCreate binds the RecyclerView to a VideoPocketAdapter and wires the top bar and
 * edit bar. onResume then calls loadData, which asks VideoPocketManager for that list and either
 * shows the rows, shows the empty placeholder or closes the page. A delete goes through
 * DeleteBtnUtil, then through the matching VideoPocketManager call; on success it removes the rows
 * and leaves edit mode. Download pages also reload when a download completes or a cache refresh
 * event arrives.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.event.CacheRefreshEvent
import com.lorvevia.ergedd.event.DownloadProgressEvent
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.VideoPocketAdapter
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager
import com.lorvevia.ergedd.util.DeleteBtnUtil
import com.lorvevia.ergedd.util.DownloadHelper
import com.lorvevia.ergedd.util.FavoriteActionUtil
import com.lorvevia.ergedd.util.VideoAudioType
import com.lorvevia.ergedd.util.VideoPocketManager
import com.lorvevia.ergedd.view.placeholder.PlaceholderView

class VideoPocketMoreActivity : UIBaseActivity() {

    /**
     * Views resolve lazily on first access, so none may be touched before setContentView in
     * onCreate; initView is the first caller.
     */
    private val pocketMoreRv: RecyclerView by lazy { findViewById(R.id.video_pocket_more_rv) }
    private val leftIv: ImageView by lazy { findViewById(R.id.topbar_left_action_image) }
    private val editIv: ImageView by lazy { findViewById(R.id.tv_profile_edit) }
    private val completeTv: TextView by lazy { findViewById(R.id.tv_profile_edit_complete) }
    private val editFrame: View by lazy { findViewById(R.id.edit_frame) }
    private val allCheckBox: TextView by lazy { findViewById(R.id.tv_profile_select_all) }
    private val mDeleteTv: TextView by lazy { findViewById(R.id.tv_profile_delete) }
    private val mPlaceHolderView: PlaceholderView by lazy { findViewById(R.id.placeholder_view) }

    /**
     * Built at construction with the activity as context; this one adapter holds the rows, the
     * edit flag and the selection for the page's lifetime.
     */
    private val adapter = VideoPocketAdapter(this)

    // Page types: 33 video history, 34 collected videos, 35 collected albums, 36 downloads, 37 purchases
    private var pageType: Int = VideoAudioType.POCKET_VIDEO_ALBUM_COLLECTION

    fun onBackClick(view: View) {
        finish()
    }

    fun onEditClick(view: View) {
        enterEditMode()
    }

    fun onCompleteClick(view: View) {
        exitEditMode()
    }

    fun onSelectAllClick(view: View) {
        // Toggles: when every row is already selected the selection is cleared, otherwise all rows
        // are selected.
        if (adapter.isAllSelected()) {
            adapter.clearSelection()
        } else {
            adapter.selectAll()
        }
    }

    fun onDeleteClick(view: View) {
        val selectedItems = adapter.getSelectedItems()
        // An empty selection returns here, so DeleteBtnUtil is never called with zero items.
        if (selectedItems.size < 1) return
        // The source string handed on depends on pageType; history and any other unmatched type
        // use the else value.
        val source = when (pageType) {
            VideoAudioType.POCKET_VIDEO_COLLECTION -> "39"
            VideoAudioType.POCKET_VIDEO_ALBUM_COLLECTION -> "40"
            VideoAudioType.POCKET_VIDEO_DOWNLOAD -> "41"
            VideoAudioType.POCKET_VIDEO_BUY -> "42"
            else -> "38"
        }
        // The time of the last delete reported as true is passed in, and it is reset to now only
        // when the callback reports status true; deleteSelectedItems runs for either status.
        DeleteBtnUtil.setOnClickDeleteBtnListener(deleteTime, mActivity, source) { status ->
            if (status) {
                deleteTime = System.currentTimeMillis()
            }
            deleteSelectedItems()
        }
    }

    /**
     * Milliseconds of the last delete for which DeleteBtnUtil reported true; 0 until then.
     */
    private var deleteTime: Long = 0

    companion object {
        /**
         * Starts the page with the list type and stores showSelectable under "isFromLike", which
         * initView reads back and passes to adapter.setSelectable.
         */
        fun launch(context: Context, pageType: Int, showSelectable: Boolean) {
            val intent = Intent(context, VideoPocketMoreActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("isFromLike", showSelectable)
            context.startActivity(intent)
        }
    }

    /**
     * Runs loadData at once; the 500 ms wait comes from the Handler post in the download progress
     * handler.
     */
    private fun reloadDataDelayed() {
        loadData()
    }

    // Placeholder states: 3 shows the empty view, 4 shows the loaded content
    private fun loadData() {
        var title = getString(R.string.album_collection)
        // pageType is re-read from the intent on every call and defaults to history, so after the
        // first onResume it holds the launched type.
        pageType = getIntent().getIntExtra("pageType", VideoAudioType.POCKET_ViDEO_HISTORY)
        // Runs before each fetch because the callbacks below append with addDataLists and loadData
        // runs on every onResume.
        adapter.removeTypeItems(pageType)
        when (pageType) {
            VideoAudioType.POCKET_ViDEO_HISTORY -> {
                title = getString(R.string.video_history)
                mPlaceHolderView.setEmptyTitle(R.string.empty_video_tips)
                VideoPocketManager.instance.getHistoryVideo(true) { data ->
                    adapter.addDataLists(data)
                    // A null or empty history result shows the empty placeholder, leaves edit mode
                    // and closes the page, so the user goes back instead of seeing an empty list.
                    if (data.isNullOrEmpty()) {
                        mPlaceHolderView.show(PlaceholderView.EMPTY)
                        exitEditMode()
                        finish()
                    } else {
                        mPlaceHolderView.show(PlaceholderView.NONE)
                    }
                }
            }

            VideoAudioType.POCKET_VIDEO_COLLECTION -> {
                title = getString(R.string.video_collection)
                mPlaceHolderView.setEmptyTitle(R.string.empty_video_tips)
                VideoPocketManager.instance.getCollectionVideo(true) { data ->
                    adapter.addDataLists(data)
                    if (data.isNullOrEmpty()) {
                        mPlaceHolderView.show(PlaceholderView.EMPTY)
                        finish()
                        exitEditMode()
                    } else {
                        mPlaceHolderView.show(PlaceholderView.NONE)
                    }
                }
            }

            VideoAudioType.POCKET_VIDEO_ALBUM_COLLECTION -> {
                title = getString(R.string.album_collection)
                mPlaceHolderView.setEmptyTitle(R.string.empty_favorite_video_tips)
                VideoPocketManager.instance.getCollectionAlbum(true) { data ->
                    adapter.addDataLists(data)
                    if (data.isNullOrEmpty()) {
                        mPlaceHolderView.show(PlaceholderView.EMPTY)
                        exitEditMode()
                        finish()
                    } else {
                        mPlaceHolderView.show(PlaceholderView.NONE)
                    }
                }
            }

            VideoAudioType.POCKET_VIDEO_DOWNLOAD -> {
                title = getString(R.string.video_download)
                mPlaceHolderView.setEmptyTitle(R.string.video_list_empty_reminder)
                VideoPocketManager.instance.getDownloadVideo(true) { data ->
                    adapter.clearData()
                    adapter.addDownloadItem()
                    adapter.addDataLists(data)
                    // With no finished downloads, the page stays on its content when
                    // DownloadHelper still holds downloads in its map. Only when both are empty is
                    // the empty view shown, with the edit icon hidden. Unlike the other types,
                    // this branch does not finish the activity.
                    if (data.isNullOrEmpty()) {
                        val downloading = DownloadHelper.getDownloadBeanVideoMap()
                        if (!downloading.isNullOrEmpty()) {
                            mPlaceHolderView.show(PlaceholderView.NONE)
                        } else {
                            mPlaceHolderView.show(PlaceholderView.EMPTY)
                            editIv.visibility = View.GONE
                            exitEditMode()
                        }
                    } else {
                        mPlaceHolderView.show(PlaceholderView.NONE)
                    }
                }
            }

            VideoAudioType.POCKET_VIDEO_BUY -> {
                title = getString(R.string.video_buy)
                // Purchases hide the edit icon before loading, so edit mode cannot be entered from
                // this page.
                editIv.visibility = View.GONE
                mPlaceHolderView.setEmptyTitle(R.string.empty_video_buy)
                VideoPocketManager.instance.getPurchasedList(true) { data ->
                    if (data.isNullOrEmpty()) {
                        mPlaceHolderView.show(PlaceholderView.EMPTY)
                        exitEditMode()
                        finish()
                    } else {
                        mPlaceHolderView.show(PlaceholderView.NONE)
                    }
                    // Rows are appended after the placeholder choice, even when the page is about
                    // to finish.
                    adapter.addDataLists(data)
                }
            }
        }

        // Runs right after the request is issued, using the title from the matching branch, or
        // album collection when pageType matches no branch.
        setActivityTitle(title)
        setActivityTitleColor(ContextCompat.getColor(this, R.color.color_363F56))
    }

    private fun initView() {
        editIv.setImageResource(R.drawable.icon_more_delete)
        leftIv.setImageResource(R.drawable.icon_arrow_left_gray)
        leftIv.setOnClickListener { view -> onBackClick(view) }
        adapter.setSelectAll(true)
        // The launch flag, read here as from4g, decides whether rows are selectable.
        val from4g = getIntent().getBooleanExtra("isFromLike", false)
        adapter.setSelectable(from4g)
        completeTv.setTextColor(ContextCompat.getColor(this, R.color.color_363F56))
        editIv.setOnClickListener { view -> onEditClick(view) }
        completeTv.setOnClickListener { view -> onCompleteClick(view) }
        // Each selection change reports the new count. For example, 2 selected enables delete with
        // the count in its label, and the select-all text follows adapter.isAllSelected().
        adapter.setSelectionListener { selectedCount ->
            updateDeleteButton(selectedCount)
            updateSelectAllText(adapter.isAllSelected())
        }
        allCheckBox.setOnClickListener { view -> onSelectAllClick(view) }
        mDeleteTv.setOnClickListener { view -> onDeleteClick(view) }
    }

    private fun deleteSelectedItems() {
        // Each success callback removes the selected rows, leaves edit mode and shows the empty
        // placeholder if no rows remain. Failure callbacks do nothing, so the rows and edit mode
        // stay as they were. Purchases match no branch here.
        when (pageType) {
            VideoAudioType.POCKET_VIDEO_COLLECTION -> {
                VideoPocketManager.instance
                    .deleteChooseVideoCollections(adapter.getSelectedItems(), object : FavoriteActionUtil.OnActionDone {
                        override fun onActionSuc() {
                            adapter.removeSelectedItems()
                            exitEditMode()
                            val datas = adapter.getDatas()
                            if (datas == null || datas.isEmpty()) {
                                showEmptyPlaceholder()
                            }
                        }

                        override fun onActionFail() {}
                    })
            }

            VideoAudioType.POCKET_VIDEO_ALBUM_COLLECTION -> {
                VideoPocketManager.instance
                    .removeFavoriteAlbums(adapter.getSelectedItems(), object : FavoriteActionUtil.OnActionDone {
                        override fun onActionSuc() {
                            adapter.removeSelectedItems()
                            exitEditMode()
                            val datas = adapter.getDatas()
                            if (datas == null || datas.isEmpty()) {
                                showEmptyPlaceholder()
                            }
                        }

                        override fun onActionFail() {}
                    })
            }

            VideoAudioType.POCKET_ViDEO_HISTORY -> {
                VideoPocketManager.instance
                    .deleteChooseHistoryAlbums(adapter.getSelectedItems(), object : FavoriteActionUtil.OnActionDone {
                        override fun onActionSuc() {
                            adapter.removeSelectedItems()
                            exitEditMode()
                            val datas = adapter.getDatas()
                            if (datas == null || datas.isEmpty()) {
                                showEmptyPlaceholder()
                            }
                        }

                        override fun onActionFail() {}
                    })
            }

            VideoAudioType.POCKET_VIDEO_DOWNLOAD -> {
                VideoPocketManager.instance
                    .deleteChooseDownloadAlbums(adapter.getSelectedItems(), object : FavoriteActionUtil.OnActionDone {
                        override fun onActionSuc() {
                            adapter.removeSelectedItems()
                            exitEditMode()
                            val datas = adapter.getDatas()
                            if (datas == null || datas.isEmpty()) {
                                showEmptyPlaceholder()
                            }
                        }

                        override fun onActionFail() {}
                    })
            }
        }
    }

    /**
     * A positive count enables the button, shows the count in its label, such as "删除(3)" for three
     * items, and uses the pocket_delete_all background. Zero disables it with the plain label and
     * pocket_delete_bg.
     */
    private fun updateDeleteButton(selectedCount: Int) {
        if (selectedCount > 0) {
            mDeleteTv.isEnabled = true
            mDeleteTv.text = "删除($selectedCount)"
            mDeleteTv.background = ContextCompat.getDrawable(this, R.drawable.pocket_delete_all)
        } else {
            mDeleteTv.isEnabled = false
            mDeleteTv.text = "删除"
            mDeleteTv.background = ContextCompat.getDrawable(this, R.drawable.pocket_delete_bg)
        }
    }

    /**
     * Swaps the edit icon for the complete text, shows the bottom edit frame, puts the adapter in
     * edit mode and starts with the delete button disabled.
     */
    private fun enterEditMode() {
        editIv.visibility = View.GONE
        completeTv.visibility = View.VISIBLE
        editFrame.visibility = View.VISIBLE
        adapter.setEdit(true)
        updateDeleteButton(0)
    }

    /**
     * Reverses enterEditMode and drops the selection; the edit icon comes back only when the
     * adapter still has rows, so an emptied list keeps it hidden.
     */
    private fun exitEditMode() {
        if (adapter.getDatas().isNotEmpty()) {
            editIv.visibility = View.VISIBLE
        }
        completeTv.visibility = View.GONE
        editFrame.visibility = View.GONE
        adapter.setEdit(false)
        updateDeleteButton(0)
        adapter.clearSelection()
    }

    /**
     * Only the text changes between the two states; both branches use color_FF6F2B.
     */
    private fun updateSelectAllText(allSelected: Boolean) {
        if (allSelected) {
            allCheckBox.text = getString(R.string.cancel_all_selected)
            allCheckBox.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F2B))
        } else {
            allCheckBox.text = getString(R.string.all_selected)
            allCheckBox.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F2B))
        }
    }

    private fun showEmptyPlaceholder() {
        mPlaceHolderView.show(PlaceholderView.EMPTY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before the RecyclerView setup and initView, because the lazy
        // view fields look up their views in this layout.
        setContentView(R.layout.activity_video_pocket_more)
        pocketMoreRv.setLayoutManager(WrapContentLinearLayoutManager(this))
        pocketMoreRv.adapter = adapter
        initView()
    }

    fun onEventMainThread(event: DownloadProgressEvent) {
        // Ignored on every page type except downloads.
        if (pageType != VideoAudioType.POCKET_VIDEO_DOWNLOAD) return
        // Reloads only when downloadedSize equals totalSize, posting to the main looper 500 ms
        // later so the finished item is fetched with the rest of the list.
        if (event.downloadedSize == event.totalSize) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                this.reloadDataDelayed()
            }, 500)
        }
    }

    override fun onResume() {
        super.onResume()
        // loadData runs on every resume, including the first one after onCreate, so the list is
        // fetched again each time the user returns to this page.
        loadData()
    }

    fun onEventMainThread(event: CacheRefreshEvent) {
        // On download pages a cache refresh reloads the list at once, with no delay; other page
        // types ignore it.
        if (pageType != VideoAudioType.POCKET_VIDEO_DOWNLOAD) return
        loadData()
    }
}
