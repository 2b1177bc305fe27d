/*
 * Shows one list of audio items (play history, favorites, downloads or purchases), chosen by an
 * integer page type passed in the launching intent, with an edit mode for deleting several items
 * at once. Each resume and some events call loadData, which reads the page type, asks
 * AudioPocketManager for that list asynchronously, refills the shared adapter and switches the
 * placeholder between empty and hidden. In edit mode the adapter's selection listener keeps the
 * delete label and select-all text current. Delete goes from onDeleteClick through DeleteBtnUtil's
 * confirmation to performDelete, which asks the manager to delete and, on success, removes the
 * items locally and leaves edit mode.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.event.AdapterRefreshEvent
import com.lorvevia.ergedd.event.DataChangedEvent
import com.lorvevia.ergedd.event.HistoryRefreshEvent
import com.lorvevia.ergedd.event.SimpleEvent
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.AudioPocketAdapter
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager
import com.lorvevia.ergedd.util.AudioPocketManager
import com.lorvevia.ergedd.util.DeleteBtnUtil
import com.lorvevia.ergedd.util.FavoriteActionUtil
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.view.audio.AudioMediaController
import com.lorvevia.ergedd.view.placeholder.PlaceholderView

class AudioPocketMoreActivity : UIBaseActivity() {
    /**
     * Starts at 0 and is set to the current time only when a confirmation reports true; the stored
     * value is handed to DeleteBtnUtil on the next delete click.
     */
    private var deleteTime: Long = 0
    private val deleteTv: TextView by lazy { findViewById(R.id.tv_profile_delete) }
    private val placeHolderView: PlaceholderView by lazy { findViewById(R.id.placeholder_view) }
    private val pocketMoreRv: RecyclerView by lazy { findViewById(R.id.audio_pocket_more_rv) }
    private val leftIv: ImageView by lazy { findViewById(R.id.topbar_left_action_image) }
    private val editIv: ImageView by lazy { findViewById(R.id.tv_profile_edit) }
    private val completeTv: TextView by lazy { findViewById(R.id.tv_profile_edit_complete) }
    private val editFrame: View by lazy { findViewById(R.id.edit_frame) }
    private val selectAllTv: TextView by lazy { findViewById(R.id.tv_profile_select_all) }
    /**
     * Overwritten from the intent on every loadData call; onDeleteClick, performDelete and the
     * SimpleEvent handler branch on the value last read.
     */
    private var pageType: Int = PAGE_HISTORY
    /**
     * One adapter instance lives as long as the activity; every load, selection and delete path
     * works on it.
     */
    private val adapter = AudioPocketAdapter(this)

    // --- Click handlers ---

    fun onBackClick(view: View) = finish()

    fun onEditClick(view: View) = enterEditMode()

    fun onCompleteClick(view: View) = exitEditMode()

    fun onSelectAllClick(view: View) {
        // Toggles, so a second tap after everything is selected clears the selection again.
        if (adapter.isAllSelected()) adapter.deselectAll() else adapter.selectAll()
    }

    fun onDeleteClick(view: View) {
        // With nothing selected the click is ignored and no confirmation is requested.
        if (adapter.getSelectedBeans().size < 1) return
        // Each page type has its own code string for DeleteBtnUtil; any value outside the four
        // known types uses the history code.
        val beanStatic = when (pageType) {
            PAGE_HISTORY -> "50"
            PAGE_FAVORITES -> "51"
            PAGE_DOWNLOAD -> "52"
            PAGE_BUY -> "53"
            else -> "50"
        }
        DeleteBtnUtil.setOnClickDeleteBtnListener(deleteTime, mActivity, beanStatic) { delete -> onDeleteConfirmed(delete) }
    }

    /**
     * performDelete runs whether delete is true or false; the flag only decides whether deleteTime
     * is refreshed.
     */
    fun onDeleteConfirmed(delete: Boolean) {
        if (delete) {
            deleteTime = System.currentTimeMillis()
        }
        performDelete()
    }

    // --- Lifecycle ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_pocket_more)
        pocketMoreRv.apply {
            layoutManager = WrapContentLinearLayoutManager(this@AudioPocketMoreActivity)
            adapter = this@AudioPocketMoreActivity.adapter
            // Adds 66dp of padding under the last list item.
            setPadding(0, 0, 0, ScreenUtils.dp2px(66f))
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than only in onCreate means the list is fetched again each time the
        // screen comes back to the foreground.
        loadData()
    }

    fun onEventMainThread(result: AdapterRefreshEvent) {
        // Only redraws the current rows; nothing is fetched again.
        adapter.notifyDataSetChanged()
    }

    fun onEventMainThread(result: HistoryRefreshEvent) {
        loadData()
    }

    fun onEventMainThread(result: SimpleEvent) {
        // Only the favorites page reacts; it fetches favorites again and, unlike loadData, closes
        // the screen when the list comes back null or empty.
        if (pageType == PAGE_FAVORITES) {
            AudioPocketManager.instance.getCollectionAlbum(true) { favorites ->
                adapter.datas?.clear()
                adapter.addDataLists(favorites)
                adapter.notifyDataSetChanged()
                if (favorites.isNullOrEmpty()) {
                    placeHolderView.show(PlaceholderView.EMPTY)
                    finish()
                } else {
                    placeHolderView.show(PlaceholderView.NONE)
                }
            }
        }
    }

    fun onEventMainThread(event: DataChangedEvent?) {
        loadData()
    }

    // --- Data ---

    private fun loadData() {
        var actionTitle = getString(R.string.audio_collection)
        // Read again on each call; a missing extra falls back to the history page.
        pageType = intent.getIntExtra(PAGE_TYPE_KEY, PAGE_HISTORY)
        adapter.clearTypeData(pageType)
        when (pageType) {
            PAGE_BUY -> {
                actionTitle = getString(R.string.audio_buy)
                // Purchases hide the edit icon, so edit mode and delete cannot be reached on this
                // page; performDelete also has no purchases branch.
                editIv.visibility = View.GONE
                AudioPocketManager.instance.getPurchasedList(true) { data ->
                    adapter.datas?.clear()
                    adapter.addDataLists(data)
                    // Null and empty results are treated alike and show the EMPTY placeholder.
                    if (data.isNullOrEmpty()) {
                        placeHolderView.show(PlaceholderView.EMPTY)
                    } else {
                        placeHolderView.show(PlaceholderView.NONE)
                    }
                }
            }
            PAGE_DOWNLOAD -> {
                actionTitle = getString(R.string.audio_download)
                placeHolderView.setEmptyTitle(R.string.audio_list_empty_reminder)
                AudioPocketManager.instance.getDownloadAudio(true) { data ->
                    adapter.datas?.clear()
                    adapter.addDataLists(data)
                    if (data.isNullOrEmpty()) {
                        placeHolderView.show(PlaceholderView.EMPTY)
                    } else {
                        placeHolderView.show(PlaceholderView.NONE)
                    }
                }
            }
            PAGE_FAVORITES -> {
                actionTitle = getString(R.string.audio_collection)
                placeHolderView.setEmptyTitle(R.string.empty_favorite_audio_tips)
                AudioPocketManager.instance.getCollectionAlbum(true) { data ->
                    adapter.datas?.clear()
                    adapter.addDataLists(data)
                    if (data.isNullOrEmpty()) {
                        placeHolderView.show(PlaceholderView.EMPTY)
                    } else {
                        placeHolderView.show(PlaceholderView.NONE)
                    }
                }
            }
            PAGE_HISTORY -> {
                actionTitle = getString(R.string.video_history)
                placeHolderView.setEmptyTitle(R.string.empty_audio_tips)
                // This fetch takes only a callback, and an empty history closes the screen instead
                // of leaving the placeholder showing.
                AudioPocketManager.instance.getHistoryAudio { data ->
                    adapter.datas?.clear()
                    adapter.addDataLists(data)
                    if (data.isNullOrEmpty()) {
                        placeHolderView.show(PlaceholderView.EMPTY)
                        finish()
                    } else {
                        placeHolderView.show(PlaceholderView.NONE)
                    }
                }
            }
        }
        // Runs right after the fetches start, without waiting for their callbacks; a page type
        // matching none of the four branches keeps the audio_collection title and triggers no
        // fetch.
        setActivityTitle(actionTitle)
        setActivityTitleColor(ContextCompat.getColor(this, R.color.color_363F56))
    }

    override fun audioMediaEnable(): Boolean = true

    override fun audioMediaHasAllShow(): Boolean = true

    // --- Init ---

    private fun initView() {
        editIv.setImageResource(R.drawable.icon_more_delete)
        leftIv.setImageResource(R.drawable.icon_arrow_left_gray)
        leftIv.setOnClickListener(View.OnClickListener { onBackClick(it) })
        completeTv.setTextColor(ContextCompat.getColor(this, R.color.color_363F56))
        editIv.setOnClickListener(View.OnClickListener { onEditClick(it) })
        completeTv.setOnClickListener(View.OnClickListener { onCompleteClick(it) })
        // The listener gets the current selected count, e.g. 2 gives the label "删除(2)", and then
        // the select-all text is refreshed from the adapter's state.
        adapter.setSelectionListener { size ->
            refreshDeleteButton(size)
            updateSelectAllText(adapter.isAllSelected())
        }
        selectAllTv.setOnClickListener(View.OnClickListener { onSelectAllClick(it) })
        adapter.setSelectAll(true)
        deleteTv.setOnClickListener(View.OnClickListener { onDeleteClick(it) })
    }

    // --- Delete logic ---

    private fun performDelete() {
        when (pageType) {
            PAGE_HISTORY -> {
                // Failure callbacks on all three branches are empty, so after a failed delete the
                // selection and edit mode stay as they were.
                AudioPocketManager.instance.deleteChooseAudiosHistoryByPlayListId(adapter.getSelectedBeans(), object : FavoriteActionUtil.OnActionDone {
                    override fun onActionSuc() {
                        // Items are removed before exitEditMode so it sees the new count:
                        // enterEditMode hid the edit icon and exitEditMode restores it only when
                        // items remain, so a list that becomes empty keeps the icon hidden.
                        adapter.removeSelectedItems()
                        exitEditMode()
                        if (adapter.datas.isNullOrEmpty()) {
                            showEmptyPlaceholder()
                        }
                    }
                    override fun onActionFail() {}
                })
            }
            PAGE_DOWNLOAD -> {
                AudioPocketManager.instance.deleteChooseAudiosDownload(adapter.getSelectedBeans(), object : FavoriteActionUtil.OnActionDone {
                    override fun onActionSuc() {
                        adapter.removeSelectedItems()
                        exitEditMode()
                        if (adapter.datas.isNullOrEmpty()) {
                            showEmptyPlaceholder()
                        }
                    }
                    override fun onActionFail() {}
                })
            }
            PAGE_FAVORITES -> {
                AudioPocketManager.instance.removeFavoriteAlbums(adapter.getSelectedBeans(), object : FavoriteActionUtil.OnActionDone {
                    override fun onActionSuc() {
                        adapter.removeSelectedItems()
                        exitEditMode()
                        if (adapter.datas.isNullOrEmpty()) {
                            showEmptyPlaceholder()
                        }
                    }
                    override fun onActionFail() {}
                })
            }
        }
    }

    // --- UI helpers ---

    private fun refreshDeleteButton(count: Int) {
        // A positive count puts the number in the label with the pocket_delete_all background;
        // zero shows the bare label with pocket_delete_bg.
        if (count > 0) {
            deleteTv.text = "删除($count)"
            deleteTv.background = ContextCompat.getDrawable(this, R.drawable.pocket_delete_all)
        } else {
            deleteTv.text = "删除"
            deleteTv.background = ContextCompat.getDrawable(this, R.drawable.pocket_delete_bg)
        }
    }

    /**
     * The delete button is reset to a zero count on entry because no item has been selected yet.
     */
    private fun enterEditMode() {
        editIv.visibility = View.GONE
        completeTv.visibility = View.VISIBLE
        editFrame.visibility = View.VISIBLE
        adapter.setEdit(true)
        refreshDeleteButton(0)
        // Comes after setEdit(true) because audioMarginBottom reads adapter.isEdit and would
        // otherwise return the non-edit margin.
        AudioMediaController.getInstance().setMarginBottom(audioMarginBottom())
    }

    private fun exitEditMode() {
        // Only ever makes the edit icon visible; an empty list leaves it in the state
        // enterEditMode set.
        if (adapter.datas.size > 0) {
            editIv.visibility = View.VISIBLE
        }
        completeTv.visibility = View.GONE
        editFrame.visibility = View.GONE
        adapter.setEdit(false)
        refreshDeleteButton(0)
        // Clears any remaining selection so the next edit session starts from zero, matching the
        // delete button reset just above.
        adapter.deselectAll()
        // setEdit(false) has already run, so this applies the 16dp margin.
        AudioMediaController.getInstance().setMarginBottom(audioMarginBottom())
    }

    private fun updateSelectAllText(isAllSelected: Boolean) {
        // The text names the action the next tap will perform: cancel when everything is selected,
        // select all otherwise; the colour is the same in both cases.
        if (isAllSelected) {
            selectAllTv.text = getString(R.string.cancel_all_selected)
            selectAllTv.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F2B))
        } else {
            selectAllTv.text = getString(R.string.all_selected)
            selectAllTv.setTextColor(resources.getColor(R.color.color_FF6F2B))
        }
    }

    private fun showEmptyPlaceholder() {
        placeHolderView.show(PlaceholderView.EMPTY)
    }

    override fun audioMarginBottom(): Int {
        // 76dp while editing and 16dp otherwise, converted to pixels for the current screen.
        return ScreenUtils.dp2px(if (adapter.isEdit) 76f else 16f)
    }

    /**
     * loadData recognises only the four values below; any other page type opens a screen with no
     * data fetch.
     */
    companion object PageLauncher {
        private const val PAGE_TYPE_KEY = "pageType"
        private const val PAGE_HISTORY = 38
        private const val PAGE_FAVORITES = 39
        private const val PAGE_DOWNLOAD = 41
        private const val PAGE_BUY = 48

        /**
         * The page type travels as an int extra under PAGE_TYPE_KEY, which loadData reads back on
         * every load.
         */
        fun start(context: Context, pageType: Int) {
            val intent = Intent(context, AudioPocketMoreActivity::class.java)
            intent.putExtra(PAGE_TYPE_KEY, pageType)
            context.startActivity(intent)
        }
    }
}
