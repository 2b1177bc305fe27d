/*
 * A generic RecyclerView adapter that keeps its own copy of the item list. It asks the strategy
 * for each position's view type and looks up that type's layout to inflate a BaseViewHolder. On
 * bind it hands the holder the item, the shared extra value and the click listener. Both setItems
 * and extraData trigger a full refresh.
 */
package com.lorvevia.ergedd.ui.base.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * layoutByViewType maps each view type returned by viewTypeStrategy to a layout. Every type the
 * strategy can return needs an entry.
 */
open class BaseAdapter<T : Any, M>(
    private val layoutByViewType: HashMap<Int, Int>,
    private val viewTypeStrategy: (T, Int) -> Int
) : RecyclerView.Adapter<BaseViewHolder<T, M>>() {

    var itemClickListener: ItemClickListener<T>? = null
    var extraData: M? = null
        set(value) {
            field = value
            // Every bound row reads extraData, so all rows are redrawn when it changes.
            notifyDataSetChanged()
        }
    private val data = ArrayList<T>()

    override fun onBindViewHolder(holder: BaseViewHolder<T, M>, position: Int) {
        val item = data[position]
        holder.bind(item, extraData)
        // The listener is copied at bind time, so a listener assigned later reaches an existing
        // holder only when that holder is bound again.
        holder.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T, M> {
        // A view type with no layout entry fails here with a RuntimeException instead of passing
        // on a null layout id.
        if (layoutByViewType[viewType] == null) {
            throw RuntimeException("viewType :$viewType can not find!!")
        }
        val layout = layoutByViewType[viewType]!!
        return BaseViewHolder.create(parent, layout)
    }

    fun setItems(data: List<T>) {
        // The list is copied, so later changes to the caller's list are not shown until setItems
        // runs again.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return viewTypeStrategy(item, position)
    }
}
