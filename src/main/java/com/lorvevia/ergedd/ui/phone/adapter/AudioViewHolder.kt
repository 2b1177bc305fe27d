/*
 * Row holder that inflates the favorite-audio layout and binds it through data binding.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.databinding.ItemFavoriteAudioBinding

class AudioViewHolder(parent: ViewGroup) : BaseViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_favorite_audio, parent, false
    )
) {
    /**
     * This stays null until initView binds itemView, so getBinding returns null before that.
     */
    private var binding: ItemFavoriteAudioBinding? = null
    fun getBinding(): ItemFavoriteAudioBinding? {
        return binding
    }

    override fun initView(view: View?) {
        binding = DataBindingUtil.bind(itemView)
    }
}
