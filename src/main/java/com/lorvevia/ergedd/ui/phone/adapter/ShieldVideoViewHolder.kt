/*
 * Inflates the favorite-video row without attaching it to its parent. The data binding is attached
 * in initView.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.databinding.ItemFavoriteVideoBinding

class ShieldVideoViewHolder(viewGroup: ViewGroup) : BaseViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_favorite_video, viewGroup, false)) {

    /**
     * Set only in initView and null before it, which is why the adapter uses safe calls.
     */
    var binding: ItemFavoriteVideoBinding? = null

    override fun initView(view: View) {
        binding = DataBindingUtil.bind(itemView)
    }
}
