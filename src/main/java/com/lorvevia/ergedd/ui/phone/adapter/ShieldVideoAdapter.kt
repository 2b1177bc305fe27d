/*
 * Shows blocked items with an edit mode for multi-select deletion. selectedItems is shared by
 * bind, the click listeners, selectAll and deleteSelected, and membership is tested with BlockBean
 * equality. Each selection change posts a FavoriteDeleteEvent with code 13, the selected count and
 * whether every row is selected. The row layout depends on shieldType for the whole adapter, not
 * on position.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.shield.BlockBean
import com.lorvevia.ergedd.event.FavoriteDeleteEvent
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.ScreenUtils

import de.greenrobot.event.EventBus

/**
 * shieldType is fixed at construction and decides every holder created by createHolder.
 */
class ShieldVideoAdapter(var context: Context, mShieldType: String) : BaseAdapter<BlockBean, BaseViewHolder>(context) {

    val shieldType = mShieldType
    /**
     * Kept across setEdit calls. Only deleteSelected and selectAll clear it.
     */
    val selectedItems = ArrayList<BlockBean>()
    /**
     * Controls whether checkboxes show and whether taps toggle selection.
     */
    private var editMode = false

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun bindHolder(itemInfo: BlockBean, viewHolder: BaseViewHolder, i: Int) {

        // A long press on any row turns on edit mode and posts code 14 with a count of 0. It does
        // not select the pressed row.
        viewHolder.itemView.setOnLongClickListener {
            setEdit(true)
            EventBus.getDefault().post(FavoriteDeleteEvent(14, 0))
            return@setOnLongClickListener true
        }

        // Only these three holder kinds get bound. Any other BaseViewHolder gets just the
        // long-press listener.
        if (viewHolder is ShieldVideoViewHolder) {
            val binding = viewHolder.binding
            binding?.albumImage?.setCover(false)
            // Loads the cover sized to 157 by 90 dp, converted to pixels.
            ImageDisplayer.displayImage(itemInfo.cover, ScreenUtils.dp2px(157f), ScreenUtils.dp2px(90f), binding?.albumImage)
            binding?.block = itemInfo
            binding?.favoriteCheckImage?.visibility = if (editMode) View.VISIBLE else View.GONE
            // Recomputed on every bind, so a redraw after selectAll or setEdit shows the current
            // state.
            val isSelected = selectedItems.contains(itemInfo)
            binding?.favoriteCheckImage?.setImageResource(if (isSelected) R.drawable.icon_checkbox_selected else R.drawable.icon_checkbox_unseleted)
            // Outside edit mode a tap does nothing here. Inside, it toggles the item and reports,
            // for example, 3 of 3 selected as count 3 with the all-selected flag true.
            viewHolder.itemView.setOnClickListener {
                if (editMode) {
                    if (selectedItems.contains(itemInfo)) {
                        selectedItems.remove(itemInfo)
                        EventBus.getDefault().post(FavoriteDeleteEvent(13, selectedItems.size, selectedItems.size == datas.size))
                    } else {
                        selectedItems.add(itemInfo)
                        EventBus.getDefault().post(FavoriteDeleteEvent(13, selectedItems.size, selectedItems.size == datas.size))
                    }
                    // Redraws the position captured at bind time so the checkbox icon updates.
                    notifyItemChanged(i)
                }
            }
        } else if (viewHolder is AudioViewHolder) {
            // This branch loads no cover image; it only binds the item and the checkbox.
            val binding = viewHolder.getBinding()
            binding?.block = itemInfo
            binding?.favoriteCheckImage?.visibility = if (editMode) View.VISIBLE else View.GONE
            val isSelected = selectedItems.contains(itemInfo)
            binding?.favoriteCheckImage?.setImageResource(if (isSelected) R.drawable.icon_checkbox_selected else R.drawable.icon_checkbox_unseleted)
            viewHolder.itemView.setOnClickListener {
                if (editMode) {
                    if (selectedItems.contains(itemInfo)) {
                        selectedItems.remove(itemInfo)
                        EventBus.getDefault().post(FavoriteDeleteEvent(13, selectedItems.size, selectedItems.size == datas.size))
                    } else {
                        selectedItems.add(itemInfo)
                        EventBus.getDefault().post(FavoriteDeleteEvent(13, selectedItems.size, selectedItems.size == datas.size))
                    }
                    notifyItemChanged(i)
                }
            }
        } else if (viewHolder is AudioAlbumViewHolder) {
            val binding = viewHolder.binding
            binding?.block = itemInfo
            ImageDisplayer.displayImage(itemInfo.cover, binding?.coverImage)
            binding?.favoriteCheckImage?.visibility = if (editMode) View.VISIBLE else View.GONE
            val isSelected = selectedItems.contains(itemInfo)
            binding?.favoriteCheckImage?.setImageResource(if (isSelected) R.drawable.icon_checkbox_selected else R.drawable.icon_checkbox_unseleted)
            viewHolder.itemView.setOnClickListener {
                if (editMode) {
                    if (selectedItems.contains(itemInfo)) {
                        selectedItems.remove(itemInfo)
                        EventBus.getDefault().post(FavoriteDeleteEvent(13, selectedItems.size, selectedItems.size == datas.size))
                    } else {
                        selectedItems.add(itemInfo)
                        EventBus.getDefault().post(FavoriteDeleteEvent(13, selectedItems.size, selectedItems.size == datas.size))
                    }
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * "1", "2" and any unmatched value give the video layout, "3" the album layout and "4" the
     * audio layout.
     */
    override fun createHolder(viewGroup: ViewGroup, i: Int): BaseViewHolder {
        return when (shieldType) {
            "1" -> ShieldVideoViewHolder(viewGroup)
            "2" -> ShieldVideoViewHolder(viewGroup)
            "3" -> AudioAlbumViewHolder(viewGroup)
            "4" -> AudioViewHolder(viewGroup)
            else -> ShieldVideoViewHolder(viewGroup)
        }

    }

    /**
     * Removes by equality, clears the selection and redraws everything. It posts no event and
     * leaves edit mode unchanged.
     */
    fun deleteSelected() {
        datas.removeAll(selectedItems)
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * With 5 rows, true posts count 5 and flag true; false posts count 0 and flag false. On an
     * empty list both post 0 and true, because 0 equals 0.
     */
    fun selectAll(selected: Boolean) {
        if (selected) {
            selectedItems.clear()
            selectedItems.addAll(datas)
        } else {
            selectedItems.clear()
        }
        EventBus.getDefault().post(FavoriteDeleteEvent(13, selectedItems.size, selectedItems.size == datas.size))
        notifyDataSetChanged()
    }

    /**
     * Redraws everything so checkboxes appear or hide. The selection is left untouched.
     */
    fun setEdit(edit: Boolean) {
        editMode = edit
        notifyDataSetChanged()
    }
}
