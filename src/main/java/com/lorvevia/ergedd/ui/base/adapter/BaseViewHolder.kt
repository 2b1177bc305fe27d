package com.lorvevia.ergedd.ui.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder<T : Any, M>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Inflates without attaching, because RecyclerView attaches item views itself. The layout
         * must be a data binding layout.
         */
        fun <T : Any, M> create(parent: ViewGroup, layout: Int): BaseViewHolder<T, M> {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                layout,
                parent,
                false
            )
            return BaseViewHolder<T, M>(binding.root).apply { mBinding = binding }
        }
    }

    lateinit var mBinding: ViewDataBinding
    var itemClickListener: ItemClickListener<T>? = null
    lateinit var item: T

    /**
     * Stores the item so onClick can report it. bind must run before onClick, because item is
     * lateinit.
     */
    fun bind(data: T, extra: M?) {
        item = data
        mBinding.setVariable(4, data)
        mBinding.setVariable(2, extra)
        // the holder itself is bound so the layout can call onClick
        mBinding.setVariable(7, this)
        mBinding.executePendingBindings()
    }

    fun onClick(v: View) {
        itemClickListener?.onItemClick(v, item, adapterPosition)
    }
}
