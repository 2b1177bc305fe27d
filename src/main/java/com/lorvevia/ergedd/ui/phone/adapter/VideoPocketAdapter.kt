/*
 * Drives the video pocket list, a single list of PocketBean rows. Each row's viewType picks its
 * holder, and its data type picks what a tap does. Adding data re-sorts the rows by type and
 * redraws the whole list. In edit mode, a tap on an album or downloading row toggles it in
 * selectedItems and reports the new count to the selection listener. Outside edit mode, a tap
 * opens an album or the downloading page, or starts playback once a network and download-record
 * check passes. addDownloadItem appends a downloading row for one current task, and that row's
 * holder is subscribed to EventBus only while it is attached.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.PocketBean
import com.lorvevia.ergedd.data.video.VideoDownloadInfo
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.download.DownloadBean
import com.lorvevia.ergedd.event.OfflineEvent
import com.lorvevia.ergedd.ui.phone.activity.DownloadVideoActivity
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketAlbumViewHolder
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketEmptyViewHolder
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketTitleViewHolder
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoDownloadingHolder
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher
import com.lorvevia.ergedd.util.DownloadHelper
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.track.PageSourceConstants
import de.greenrobot.event.EventBus

class VideoPocketAdapter(context: Context) : BaseAdapter<PocketBean, BaseViewHolder>(context) {

    // 按 type 排序的比较器
    class ViewTypeComparator : Comparator<PocketBean> {
        override fun compare(o1: PocketBean?, o2: PocketBean?): Int {
            // compareValues puts null before any value, so a null bean or type sorts first, and
            // sortWith is stable, so beans of the same type keep their insertion order.
            return compareValues(o1?.type, o2?.type)
        }
    }

    /**
     * When true, taps on album and downloading rows toggle selection instead of navigating, and
     * downloading rows show their check box.
     */
    private var editMode = false
    /**
     * Only replaces the index string sent to trackClick with "all"; it selects nothing by itself.
     */
    private var selectAll = false
    /**
     * The task that every downloading row displays; it is set only by addDownloadItem.
     */
    private var currentDownload: DownloadBean? = null
    /**
     * Handed to title rows when they bind and to trackClick.
     */
    private var sourceIndex: Int = 0

    /**
     * Membership is tested with contains and remove, so PocketBean equality decides which rows
     * count as selected; getSelectedItems returns this same list.
     */
    private val selectedItems: ArrayList<PocketBean> = arrayListOf()

    // 选中是否可用
    private var selectable = false
    // 选中监听
    private var selectionListener: ((Int) -> Any)? = null

    override fun addDataLists(list: List<PocketBean>?, partRefresh: Boolean) {
        // Null or empty input returns early, with no redraw.
        if (list == null || list.size == 0) {
            return
        }
        getDatas().addAll(list)
        // Sorting is skipped for a single row, since its order cannot change.
        if (datas.size > 1) {
            datas.sortWith(ViewTypeComparator())
        }
        Log.i("TAG", "addDataLists: $datas")

        notifyDataSetChanged()
    }

    override fun addDataLists(list: List<PocketBean>?) {
        addDataLists(list, true)
    }

    override fun addData(bean: PocketBean?) {
        if (bean == null) return
        datas.add(bean)
        if (datas.size > 1) {
            datas.sortWith(ViewTypeComparator())
        }
        notifyDataSetChanged()
    }

    /**
     * Unknown view types fall back to a title holder, so every row gets some holder.
     */
    override fun createHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_TITLE -> {
                PocketTitleViewHolder(viewGroup)
            }
            TYPE_ALBUM -> {
                PocketAlbumViewHolder(viewGroup)
            }
            TYPE_EMPTY_ID -> {
                PocketEmptyViewHolder(viewGroup)
            }
            TYPE_MODAL_ID -> {
                VideoDownloadingHolder(viewGroup.context, viewGroup)
            }
            else -> {
                PocketTitleViewHolder(viewGroup)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so an id stays with a slot, not with a bean, when sorting or removal
        // shifts the rows.
        return position.toLong()
    }

    override fun bindHolder(
        itemInfo: PocketBean,
        viewHolder: BaseViewHolder,
        position: Int
    ) {
        // Most branches read datas[position], while the downloading branch checks selection
        // against itemInfo.
        when (viewHolder) {
            is PocketEmptyViewHolder -> viewHolder.bindData(datas[position].pocketTitleBean)
            is PocketTitleViewHolder -> viewHolder.bindVideo(datas[position], sourceIndex)
            is PocketAlbumViewHolder -> viewHolder.bindPocket(
                datas[position],
                editMode,
                selectedItems
            )
            is VideoDownloadingHolder -> {
                // Every downloading row shows the same currentDownload, whatever its own bean
                // holds.
                viewHolder.bindData(mContext, currentDownload)
                // 兼容下载任务中显示选中按钮
                viewHolder.mChooseImage.visibility = if (!editMode) View.GONE else View.VISIBLE
                val isSelected = selectedItems.contains(itemInfo)
                if (isSelected) {
                    viewHolder.mChooseImage.setImageResource(R.drawable.check_box_yellow)
                } else {
                    viewHolder.mChooseImage.setImageResource(R.drawable.phone_song_select_false)
                }
                // The check box is reset to wrap its content on every bind.
                val layoutParams = viewHolder.mChooseImage.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                viewHolder.mChooseImage.layoutParams = layoutParams
            }
        }
        // 设置点击事件
        viewHolder.itemView.setOnClickListener {
            // The listener is replaced on each bind, so a recycled view always taps through to the
            // bean it currently shows.
            onItemClick(itemInfo, it)
        }
    }

    private fun onItemClick(itemInfo: PocketBean, view: View) {
        // 专辑条目或下载中条目
        if (itemInfo.viewType == TYPE_ALBUM || itemInfo.viewType == TYPE_MODAL_ID) {
            // Title and empty rows fall outside the check above and ignore taps entirely.
            if (editMode) {
                // 编辑状态
                if (selectedItems.contains(itemInfo)) {
                    // 已经选中，取消选中
                    selectedItems.remove(itemInfo)
                } else {
                    // 选中
                    selectedItems.add(itemInfo)
                }
                // After each toggle the listener receives the new count, and a full redraw updates
                // every check box.
                selectionListener?.invoke(selectedItems.size)
                notifyDataSetChanged()
                return
            }
            // index is the tapped bean's rank among beans of the same data type. For example, with
            // three type-34 beans and the third one tapped, index is 2. If the bean is not found,
            // index ends as the count of beans of that type.
            var index = 0
            for (bean in getDatas()) {
                if (bean.type == itemInfo.type) {
                    if (bean == itemInfo) {
                        break
                    }
                    index++
                }
            }
            var indexStr = index.toString()
            if (selectAll) {
                indexStr = "all"
            }
            // 点击下载中条目
            if (itemInfo.viewType == TYPE_MODAL_ID) {
                // Downloading rows open the downloading page and return before trackClick.
                DownloadVideoActivity.startDownloadingPage(AppContext.getApplication())
                return
            } else {
                var videoDownloadInfo: VideoDownloadInfo? = null
                var play: Runnable? = null
                var downloadOk = false
                var exist = false
                when (itemInfo.type) {
                    TYPE_FAVORITE_ALBUM -> {
                        val album = itemInfo.album
                        if (album == null) {
                            return
                        }
                        // Albums with status 2 show the offline-album toast instead of opening.
                        if (album.status == 2) {
                            ToastUtils.show(view.context, R.string.off_line_album, Toast.LENGTH_SHORT)
                            return
                        }
                        PageSourceConstants.VIDEO_SOURCE = "favorites"
                        VideoAlbumActivity.startWithPageType(
                            view.context, album, album.name,
                            album.video_count, 0
                        )
                    }
                    TYPE_HISTORY_ALBUM -> {
                        // album and videos are both null when albumExtra is missing, and they are
                        // passed on as they are.
                        val album = itemInfo.albumExtra?.getmAlbum()
                        val videos = itemInfo.albumExtra?.mHasDownloadVideos
                        DownloadVideoActivity.startCachePage(AppContext.getApplication(), album, videos)
                    }
                    TYPE_HISTORY_VIDEO -> {
                        var model: VideoModel? = itemInfo.videoModel
                        // Playback is wrapped in a Runnable so that it runs only after the network
                        // check below allows it.
                        play = Runnable {
                            if (model != null) {
                                PageSourceConstants.VIDEO_SOURCE = "history"
                                // The playlist holds every bean's video in list order, starting at
                                // the tapped one.
                                val buildPlayList: Pair<ArrayList<VideoModel>, Int> =
                                    buildPlayList(model!!)
                                VideoPlayLauncher.startPlaylistAt(
                                    view.context,
                                    buildPlayList.first,
                                    buildPlayList.second,
                                    "",
                                    true
                                )
                            }
                        }

                        try {
                            val helper = LocalDatabaseHelper.getHelper()
                            val videoDownloadsDAO = helper.downloadVideosDAO
                            videoDownloadInfo =
                                videoDownloadsDAO.queryForId(model?.getId())
                        } catch (e: Exception) {
                        }
                        // exist needs a finished record whose file exists. downloadOk accepts a
                        // cached or downloaded record, or a model whose download_type is 1.
                        exist = videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist()
                        downloadOk =
                            (videoDownloadInfo != null && videoDownloadInfo.isCached() || videoDownloadInfo != null &&
                                    videoDownloadInfo.isDownloaded())
                        downloadOk = downloadOk || (model != null && model.download_type == 1)
                        // With a network, playback always runs. Without one, both flags must hold.
                        // If downloadOk is false, the play-online toast is shown; if downloadOk is
                        // true but exist is false, an OfflineEvent is posted instead.
                        if (!Utility.isNetWorkOk(view.context) && (!exist || !downloadOk)) {
                            if (!downloadOk) {
                                ToastUtils.showLong(R.string.play_in_net)
                            } else {
                                EventBus.getDefault().post(OfflineEvent("视频"))
                            }
                        } else {
                            play.run()
                        }
                    }
                    TYPE_ALBUM_LAST_VIDEO -> {
                        // 播放专辑最近观看的视频
                        val model: VideoModel? = itemInfo.albumExtra?.getmAlbum()?.last_Video?.viewModel
                        // Only the album's last watched video is played, with no playlist.
                        play = Runnable {
                            if (model != null) {
                                PageSourceConstants.VIDEO_SOURCE = "history"
                                VideoPlayLauncher.startVideo(view.context, model)
                            }
                        }

                        try {
                            val helper = LocalDatabaseHelper.getHelper()
                            val videoDownloadsDAO = helper.downloadVideosDAO
                            videoDownloadInfo =
                                videoDownloadsDAO.queryForId(model?.id)
                        } catch (e: Exception) {
                        }
                        // Same offline rule as for history videos: without a network, a finished
                        // file on disk and a cached, downloaded or download_type 1 model are all
                        // needed.
                        exist = videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist()
                        downloadOk =
                            (videoDownloadInfo != null && videoDownloadInfo.isCached() || videoDownloadInfo != null &&
                                    videoDownloadInfo.isDownloaded())
                        downloadOk = downloadOk || (model != null && model.download_type == 1)
                        if (!Utility.isNetWorkOk(view.context) && (!exist || !downloadOk)) {
                            if (!downloadOk) {
                                ToastUtils.showLong(R.string.play_in_net)
                            } else {
                                EventBus.getDefault().post(OfflineEvent("视频"))
                            }
                        } else {
                            play.run()
                        }
                    }
                    TYPE_PURCHASED_ALBUM -> {
                        // data is cast to Album, and page type 1 is passed where favorites pass 0.
                        val album = itemInfo.purchasedAlbumInfo?.data as Album
                        VideoAlbumActivity.startWithPageType(
                            view.context, album, album.name,
                            album.video_count, 1
                        )
                    }
                    else -> {
                    }
                }

            }
            // Reached for taps on album rows outside edit mode, unless an earlier return was
            // taken.
            trackClick(itemInfo.type, indexStr, sourceIndex)
        }
    }

    fun trackClick(type: Int, content: String, index: Int) {
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the bean and matches the constants that createHolder switches
        // on.
        return getDatas()[position].viewType
    }

    // 移除指定类型的item
    fun removeTypeItems(type: Int) {
        // Matches on data type, not view type, and does not call notifyDataSetChanged.
        datas.removeAll { bean -> bean.type == type }
    }

    // 删除选中的item
    fun removeSelectedItems() {
        // Rows are removed by bean equality, and the selection is emptied afterwards.
        datas.removeAll(selectedItems)
        selectedItems.clear()
        notifyDataSetChanged()
    }

    fun getSelectedItems(): ArrayList<PocketBean> {
        return selectedItems
    }

    /**
     * Collects each bean's videoModel in list order. The position is the last index equal to
     * model, or 0 when none matches. For example, videos A, B, C with B tapped give (A, B, C) and
     * 1.
     */
    fun buildPlayList(model: VideoModel?): Pair<ArrayList<VideoModel>, Int> {
        var position = 0
        val list: ArrayList<VideoModel> = ArrayList()
        if (datas != null) {
            for (bean in datas) {
                if (bean.videoModel != null) {
                    list.add(bean.videoModel!!)
                    if (model!!.equals(bean.videoModel)) {
                        position = list.size - 1
                    }
                }
            }
        }
        return Pair<ArrayList<VideoModel>, Int>(list, position)
    }

    fun addDownloadItem() {
        val downloadBeanVideoMap = DownloadHelper.getDownloadBeanVideoMap()
        // Nothing is added when there are no download tasks.
        if (downloadBeanVideoMap.isNotEmpty()) {
            currentDownload = DownloadHelper.getCurrentDownloadTask()
            // Falls back to the first entry of the map's values when there is no current task.
            if (currentDownload == null) {
                // With no current task, the map's first entry is used.
                currentDownload = DownloadHelper.getDownloadBeanVideoMap().values.first()
            }
            // The row is appended unsorted and without a redraw.
            datas.add(PocketBean(TYPE_MODAL_ID, TYPE_HISTORY_ALBUM))
        }
    }

    fun isAllSelected(): Boolean {
        val selected = selectedItems.size
        val datasize = datas.size
        // Compares counts only: the result is true once the selection size reaches the row count,
        // including 0 >= 0 on an empty list.
        return selected >= datasize
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The isRegistered check stops a re-attached holder from registering twice; detaching
        // unregisters it, so it only receives events while on screen.
        if (holder is VideoDownloadingHolder && !EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().register(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VideoDownloadingHolder && EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().unregister(holder)
        }
    }

    fun selectAll() {
        // 全选数据
        selectedItems.clear()
        // Every row is selected, including title and empty rows.
        selectedItems.addAll(datas)
        selectionListener?.invoke(selectedItems.size)
        notifyDataSetChanged()
    }

    fun setEdit(edit: Boolean) {
        // Leaving edit mode keeps the current selection.
        editMode = edit
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedItems.clear()
        selectionListener?.invoke(selectedItems.size)
        notifyDataSetChanged()
    }

    fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setSelectionListener(listener: ((Int) -> Any)?) {
        this.selectionListener = listener
    }

    fun setSourceIndex(sourceIndex: Int) {
        this.sourceIndex = sourceIndex
    }

    companion object {
        // 条目视图类型
        const val TYPE_TITLE = 17
        const val TYPE_ALBUM = 18
        const val TYPE_EMPTY_ID = 19
        const val TYPE_MODAL_ID = 20

        // 条目数据类型
        const val TYPE_ALBUM_LAST_VIDEO = 33
        const val TYPE_HISTORY_VIDEO = 34
        const val TYPE_FAVORITE_ALBUM = 35
        const val TYPE_HISTORY_ALBUM = 36
        const val TYPE_PURCHASED_ALBUM = 37
    }
}
