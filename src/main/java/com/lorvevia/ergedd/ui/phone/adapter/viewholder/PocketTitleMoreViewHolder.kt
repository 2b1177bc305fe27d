/*
 * Binds a pocket section header from a PocketBean's title bean, showing its title and icon with
 * the divider line always hidden. The "show all" link is visible only for non-audio sections whose
 * title bean sets showAll. Tapping it opens VideoPocketMoreActivity for the section's type.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.PocketBean
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder

class PocketTitleMoreViewHolder(parent: ViewGroup) :
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pocket_title, parent, false)) {

    val pocketTitleTv:TextView by lazy { itemView.findViewById<TextView>(R.id.pocket_title_tv) }
    val showAllLayout: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.show_all_tv) }
    val grayLineView: View by lazy { itemView.findViewById<View>(R.id.gray_line) }
    val pocketIconIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.pocket_icon_iv) }

    override fun initView(view: View) {
    }


    /**
     * Nothing is bound when bean or its pocketTitleBean is null.
     */
    fun bindData(bean: PocketBean?, isAudio: Boolean) {
        if (bean == null) return
        val titleBean = bean.pocketTitleBean ?: return
        grayLineView.visibility = View.GONE
        pocketTitleTv.text = titleBean.title
        // For example, showAll true with isAudio false shows the link; showAll true with isAudio
        // true hides it.
        val isShowAll = titleBean.showAll && !isAudio
        showAllLayout.visibility = if (isShowAll) View.VISIBLE else View.GONE
        // The listener is replaced on every bind, so it always captures the current bean's type.
        // The inner isAudio check keeps audio sections from launching the video page even though
        // the listener is attached.
        showAllLayout.setOnClickListener {
            if (!isAudio) {
                VideoPocketMoreActivity.launch(it.context, bean.type, true)
            }
        }
        pocketIconIv.setImageResource(titleBean.iconRes)
    }


}
