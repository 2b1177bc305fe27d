/*
 * Shows a mixed list of pocket beans: title, album, empty and audio rows, kept sorted by type so
 * rows of one type sit together. Click handling lives in the companion object. In edit mode a
 * click toggles the row in selectedBeans and reports the count to the selection listener.
 * Otherwise types 38, 39 and 41 play through AudioPlayUtil, and type 48 opens
 * AudioPlayListActivity. The play queue comes from the lists set with setType38Beans,
 * setType39Beans and setType41Beans, or from all shown rows of that type when the selectAll flag
 * is set.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.lorvevia.ergedd.data.AudioPathModel
import com.lorvevia.ergedd.data.PocketAudioBean
import com.lorvevia.ergedd.data.PurchasedAlbumInfo
import com.lorvevia.ergedd.data.audio.AudioModel
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel
import com.lorvevia.ergedd.data.cache.CacheHelper
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketAudioAlbumViewHolder
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketAudioViewHolder
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketEmptyViewHolder
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketTitleViewHolder
import com.lorvevia.ergedd.util.AudioPlayUtil

import kotlin.comparisons.compareValues

class AudioPocketAdapter(context: Context) : BaseAdapter<PocketAudioBean, BaseViewHolder>(context) {
    /**
     * Called with the new size of selectedBeans after each toggle, selectAll or deselectAll.
     */
    private var selectionListener: ((Int) -> Any)? = null
    /**
     * This flag does not select anything. It makes a click queue every shown row of the clicked
     * type and sets path p1 to "all".
     */
    private var selectAll = false
    /**
     * Copied into the position field of every title holder on bind.
     */
    private var pocketTitleType = 0
    private var edit = false
    /**
     * Membership is tested with contains and remove, so it rests on PocketAudioBean equality.
     */
    private var selectedBeans = arrayListOf<PocketAudioBean>()
    /**
     * These are play queues kept apart from datas, filled only by the setters.
     * getCachedAudioModels reads them when selectAll is false.
     */
    private var type38Beans = arrayListOf<PocketAudioBean>()
    private var type39Beans = arrayListOf<PocketAudioBean>()
    private var type41Beans = arrayListOf<PocketAudioBean>()

    override fun addDataLists(dataList: List<PocketAudioBean>?) {
        addDataLists(dataList, true)
    }

    override fun addDataLists(dataList: List<PocketAudioBean>?, clearOld: Boolean) {
        // A null or empty list returns at once, with no refresh.
        if (dataList == null || dataList.size == 0) return
        datas.addAll(dataList)

        // 按照type从小到大排序
        if (datas.size > 1) {
            // Kotlin's sortWith on a JVM list is stable, so rows of equal type keep the order they
            // were added in. For example, types [39, 38, 39] become [38, 39, 39], and the two 39
            // rows do not swap. The realPos count in onItemClick relies on this order.
            datas.sortWith(Comparator { o1, o2 -> compareValues(o1.type, o2.type) })
        }
        notifyDataSetChanged()
    }

    override fun addData(dataBean: PocketAudioBean?) {
        if (dataBean == null) return
        datas.add(dataBean)

        // 按照type从小到大排序
        if (datas.size > 1) {
            datas.sortWith(Comparator { o1, o2 -> compareValues(o1.type, o2.type) })
        }
        notifyDataSetChanged()
    }

    /**
     * View types 17 to 20 map to title, album, empty and audio holders. Any other value falls back
     * to a title holder.
     */
    override fun createHolder(contentView: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        holder = when (viewType) {
            17 -> PocketTitleViewHolder(contentView)
            18 ->
                PocketAudioAlbumViewHolder(contentView)
            19 ->
                PocketEmptyViewHolder(contentView)
            20 -> PocketAudioViewHolder(contentView)
            else -> PocketTitleViewHolder(contentView)
        }
        return holder
    }

    /**
     * Each holder kind gets different data. Empty rows get the title bean, and title rows get the
     * bean plus pocketTitleType. Audio rows get the selection, the edit flag and every audio model
     * of their type.
     */
    override fun bindHolder(
        itemInfo: PocketAudioBean,
        viewHolder: BaseViewHolder,
        position: Int
    ) {
        if (viewHolder is PocketEmptyViewHolder) {
            viewHolder.bindData(datas[position].pocketTitleBean)
        } else if (viewHolder is PocketTitleViewHolder) {
            viewHolder.bindAudio(datas[position])
            viewHolder.position = pocketTitleType
        } else if (viewHolder is PocketAudioViewHolder) {
            viewHolder.bindData(
                itemInfo,
                selectedBeans, isEdit,
                getAudioModelsByType(itemInfo.type)
            )
        } else if (viewHolder is PocketAudioAlbumViewHolder) {
            viewHolder.bindAudioAlbum(itemInfo)
        }

        // The listener captures the position at bind time, which is why onItemClick checks it
        // against the current size.
        viewHolder.itemView.setOnClickListener {
            onItemClick(
                position,
                this,
                itemInfo,
                viewHolder,
                it
            )
        }
    }

    /**
     * Removes rows without notifying, so the caller must refresh the list afterwards.
     */
    fun clearTypeData(type: Int) {
        datas.removeAll {
            it.type == type
        }
    }

    /**
     * Ids equal positions, so an id follows the slot and not the bean when the list is re-sorted.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return datas[position].viewType
    }

    /**
     * Removal uses bean equality. The selection listener is not called here.
     */
    fun removeSelectedItems() {
        datas.removeAll(selectedBeans)
        selectedBeans.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter the adapter's
     * selection.
     */
    fun getSelectedBeans(): java.util.ArrayList<PocketAudioBean> {
        return selectedBeans
    }

    val isEdit: Boolean
        get() = edit

    /**
     * Any type other than 38, 39 or 41 yields an empty list. Beans with a null audioModel are
     * skipped.
     */
    fun getCachedAudioModels(type: Int): ArrayList<AudioModel> {
        var typeBeans: MutableList<PocketAudioBean>?
        when (type) {
            38 -> typeBeans = type38Beans
            39 -> typeBeans = type39Beans
            41 -> typeBeans = type41Beans
            else -> typeBeans = null
        }

        val audioList: ArrayList<AudioModel> = ArrayList()
        typeBeans?.forEach { it.audioModel?.let { audioModel -> audioList.add(audioModel) } }
        return audioList
    }

    /**
     * Walks datas in its sorted order, so the result follows on-screen order for that type.
     */
    fun getAudioModelsByType(type: Int): ArrayList<AudioModel> {
        val audioList: ArrayList<AudioModel> = ArrayList()
        datas.forEach {
            val curAudioEntity = it.audioModel
            if (it.type == type && curAudioEntity != null) {
                audioList.add(curAudioEntity)
            }
        }
        return audioList
    }

    fun isAllSelected(): Boolean {
        // Compares counts only. After selectAll, every row is selected, titles and empty rows
        // included, so with 5 rows the result is 5 >= 5, which is true.
        return selectedBeans.size >= datas.size
    }

    fun selectAll() {
        selectedBeans.clear()
        selectedBeans.addAll(datas)
        selectionListener?.invoke(selectedBeans.size)
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedBeans.clear()
        selectionListener?.invoke(selectedBeans.size)
        notifyDataSetChanged()
    }

    fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
    }

    /**
     * Clears first, so a null or empty argument leaves the queue empty.
     */
    fun setType39Beans(type39Beans: List<PocketAudioBean>?) {
        this.type39Beans.clear()
        if (type39Beans == null || type39Beans.size == 0) return
        this.type39Beans.addAll(type39Beans)
    }

    fun setType41Beans(type41Beans: List<PocketAudioBean>?) {
        this.type41Beans.clear()
        if (type41Beans == null || type41Beans.size == 0) return
        this.type41Beans.addAll(type41Beans)
    }

    /**
     * Refreshes the whole list so audio holders redraw with the new edit state.
     */
    fun setEdit(edit: Boolean) {
        this.edit = edit
        notifyDataSetChanged()
    }

    fun setType38Beans(type38Beans: List<PocketAudioBean>?) {
        this.type38Beans.clear()
        if (type38Beans == null || type38Beans.size == 0) return
        this.type38Beans.addAll(type38Beans)
    }

    fun setSelectionListener(listener: ((Int) -> Any)?) {
        this.selectionListener = listener
    }

    fun setPocketTitleType(pocketTitleType: Int) {
        this.pocketTitleType = pocketTitleType
    }

    companion object {
        private fun onItemClick(
            position: Int,
            adapter: AudioPocketAdapter,
            info: PocketAudioBean,
            viewHolder: BaseViewHolder,
            it: View
        ) {

            // The captured position may be stale after removals, so out-of-range clicks are
            // dropped.
            if (position < 0 || position > adapter.datas.size - 1) return
            val curBean = adapter.datas[position]

            // Only audio (20) and album (18) rows react. Title and empty rows ignore clicks.
            if (curBean.viewType == 20 ||
                curBean.viewType == 18
            ) {
                // 计算在同类型数据中的位置
                var realPos = 0
                // realPos counts the earlier rows of the same type, whatever their view type, and
                // stops at the first row equal to info. With types [38, 39, 39, 39], a click on
                // the third row gives realPos 1.
                for (data in adapter.datas) {
                    if (curBean.type == data.type) {
                        if (info == data)
                            break
                        realPos++
                    }
                }

                when (curBean.type) {
                    38,
                    41,
                    39
                    -> {
                        // In edit mode only the clicked row is redrawn and nothing plays.
                        if (adapter.edit) {
                            if (adapter.selectedBeans.contains(info)) {
                                adapter.selectedBeans.remove(info)
                            } else {
                                adapter.selectedBeans.add(info)
                            }
                            adapter.selectionListener?.invoke(adapter.selectedBeans.size)
                            adapter.notifyItemChanged(position)
                            return
                        }

                        // A row without an audio model does nothing.
                        val audioModel: AudioModel = curBean.audioModel ?: return
                        // The download state and context go to preAudioPlay, which receives the
                        // actual play step as a callback.
                        val isDownloaded: Boolean =
                            CacheHelper.getDownloadInfo(audioModel) != null

                        val cachedAudioModels: ArrayList<AudioModel> = if (adapter.selectAll) {
                            adapter.getAudioModelsByType(info.type)
                        } else {
                            adapter.getCachedAudioModels(info.type)
                        }
                        AudioPlayUtil.preAudioPlay( {
                            playCollectedAudio(
                                curBean,
                                realPos,
                                adapter,
                                cachedAudioModels,
                                audioModel
                            )
                        }, isDownloaded, adapter.mContext)
                    }
                    48 -> {
                        // A failure while opening the playlist is caught and ignored.
                        try {
                            val bean: PurchasedAlbumInfo? = curBean.purchasedAlbumInfo
                            val playlistModel: AudioPlaylistModel? =
                                bean?.data as? AudioPlaylistModel
                            val path = AudioPathModel()
                            path.p1 = realPos.toString() + ""
                            if (adapter.selectAll) {
                                path.p1 = "all"
                            }
                            AudioPlayListActivity.startWithPlaylist(
                                viewHolder.itemView.context, playlistModel,
                                path
                            )
                        } catch (e: Exception) {
                        }
                    }
                    else -> {}
                }
            }
        }

        /**
         * Builds the play path from realPos, or "all" when selectAll is set, then starts playback
         * with the chosen queue.
         */
        private fun playCollectedAudio(
            curBean: PocketAudioBean,
            realPos: Int,
            adapter: AudioPocketAdapter,
            cachedAudioModels: ArrayList<AudioModel>,
            audioModel: AudioModel
        ) {
            val path = AudioPathModel()
            if (curBean.type == 39) {
                path.p1 = "$realPos"
            } else if (curBean.type == 41) {
                path.p1 = realPos.toString() + ""
            } else if (curBean.type == 38) {
                path.p1 = realPos.toString() + ""
            }
            if (adapter.selectAll) {
                path.p1 = "all"
            }

            // indexOf uses equality and gives -1 when the clicked model is not in the queue. This
            // can happen when a type list set earlier does not hold it.
            AudioPlayUtil.play(
                adapter.mContext, cachedAudioModels,
                cachedAudioModels.indexOf(audioModel),
                "我收藏的", 0, 0, false, path
            )
            // The lyric screen opens only after play is called, and only for playable models.
            if (audioModel.isCanPlay) {
                LrcActivity.start(adapter.mContext)
            }
        }
    }
}
