/*
 * Binding adapters that forward an items list and an item-click listener from layout XML to the
 * RecyclerView's BaseAdapter.
 */
package com.lorvevia.ergedd.ui.base.adapter.binding

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.ui.base.adapter.BaseAdapter
import com.lorvevia.ergedd.ui.base.adapter.ItemClickListener

/**
 * 在data binding中使用的 RecyclerView 绑定方法
 */
object RecyclerViewBindings {
    /**
     * Nothing happens when no adapter is set yet, while an adapter of another type makes the cast
     * throw.
     */
    @JvmStatic
    @BindingAdapter("items")
    fun <T : Any> setItems(recyclerView: RecyclerView, list: List<T>) {
        (recyclerView.adapter as BaseAdapter<T, *>?)?.setItems(list)
    }

    /**
     * Only holders bound afterwards get this listener, because BaseAdapter copies it to each
     * holder on bind.
     */
    @JvmStatic
    @BindingAdapter("itemClick")
    fun <T : Any> setItemClick(recyclerView: RecyclerView, click: ItemClickListener<T>) {
        (recyclerView.adapter as BaseAdapter<T, *>?)?.itemClickListener = click
    }
}
