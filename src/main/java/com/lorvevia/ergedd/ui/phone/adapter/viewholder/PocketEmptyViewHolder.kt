/*
 * Binds the empty-state row of a pocket list. It puts the title text and the empty-state image
 * resource from a PocketTitleBean into the inflated item_pocket_empty layout, with both views
 * looked up lazily.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.PocketTitleBean
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder

class PocketEmptyViewHolder(parent: ViewGroup) :
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pocket_empty, parent, false)) {

    val pocketEmptyTv:TextView by lazy { itemView.findViewById<TextView>(R.id.pocket_empty_tv) }
    val pocketEmptyIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.pocket_empty_iv) }

    override fun initView(view: View) {
    }

    fun bindData(bean: PocketTitleBean?) {
        // A null bean returns early, leaving whatever text and image the row last showed.
        if (bean == null) return
        pocketEmptyTv.text = bean.title
        pocketEmptyIv.setImageResource(bean.emptyImgRes)
    }


}
