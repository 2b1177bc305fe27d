/*
 * Base adapter for ListView-style lists that keeps its own copy of the items. getView asks the
 * subclass for a new holder only when there is no recycled view, and stores it on the view's tag
 * under TAG_HOLDER_ID. Recycled views get their holder back from that tag, and every path ends in
 * bindData for the position.
 */
package com.lorvevia.ergedd.view.fold

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class FoldableListAdapter<T> : BaseAdapter() {
    val TAG_HOLDER_ID = -10001

    /**
     * Changed only by setItemsList, which copies the given list, so later edits to the caller's
     * list are not seen.
     */
    private val items = ArrayList<T>()

    fun getItems() = items

    override fun getCount(): Int {
        return items.size
    }

    fun setItemsList(list: ArrayList<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns null for out-of-range positions, e.g. -1 or count.
     */
    override fun getItem(position: Int): T? {
        return if (position >= 0 && position < items.size) items[position] else null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: VH<T>
        if (convertView == null) {
            holder = onCreateHolder(parent, getItemViewType(position))
            holder.itemView.setTag(TAG_HOLDER_ID, holder)
        } else {
            // A recycled view is expected to carry the holder set when it was created.
            holder = convertView.getTag(TAG_HOLDER_ID) as VH<T>
        }
        onBindHolder(holder, position)
        return holder.itemView
    }


    private fun onBindHolder(holder: VH<T>, position: Int) {
        holder.bindData(items[position], position)
    }

    abstract fun onCreateHolder(parent: ViewGroup, viewType: Int): VH<T>

    abstract class VH<T>(val itemView: View) {

        // 抽象成，应该绑定数据了。
        abstract fun bindData(item: T, position: Int)

    }
}
