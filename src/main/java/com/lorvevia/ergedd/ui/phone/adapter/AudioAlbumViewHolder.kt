/*
 * Holds a row inflated from item_shield_audio_album without attaching it to the parent; initView
 * binds that row's generated data binding, so binding stays null until initView runs.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.databinding.ItemShieldAudioAlbumBinding

class AudioAlbumViewHolder(viewGroup: ViewGroup) : BaseViewHolder(
    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_shield_audio_album, viewGroup, false)) {

    var binding: ItemShieldAudioAlbumBinding? = null

    override fun initView(view: View?) {
        binding = DataBindingUtil.bind(itemView)
    }
}
