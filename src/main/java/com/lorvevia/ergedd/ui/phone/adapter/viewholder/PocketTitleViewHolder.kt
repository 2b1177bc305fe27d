/*
 * Binds a section header row for audio or video pocket lists. bindAudio and bindVideo fill the
 * same title, icon, divider and "show all" views, and each sets the divider and link visibility in
 * both directions. The divider is hidden for audio type 38 and video type 33. The link opens
 * AudioPocketMoreActivity or VideoPocketMoreActivity with the section's type.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.PocketAudioBean
import com.lorvevia.ergedd.data.PocketBean
import com.lorvevia.ergedd.ui.phone.activity.AudioPocketMoreActivity
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder

class PocketTitleViewHolder(parent: ViewGroup) :
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pocket_title, parent, false)) {

    val pocketTitleTv:TextView by lazy { itemView.findViewById<TextView>(R.id.pocket_title_tv) }
    val showAllLayout: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.show_all_tv) }
    val grayLineView: View by lazy { itemView.findViewById<View>(R.id.gray_line) }
    val pocketIconIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.pocket_icon_iv) }

    @JvmField var position = 0

    override fun initView(view: View) {
    }

    /**
     * Returns without binding when the bean or its pocketTitleBean is null.
     */
    fun bindAudio(bean: PocketAudioBean?) {
        if (bean == null) return
        val titleBean = bean.pocketTitleBean ?: return
        val beanType = bean.type
        // Only type 38 hides the divider; every other audio type shows it.
        if (beanType == 38) {
            grayLineView.visibility = View.GONE
        } else {
            grayLineView.visibility = View.VISIBLE
        }
        pocketTitleTv.text = titleBean.title
        pocketIconIv.setImageResource(titleBean.iconRes)
        showAllLayout.visibility = if (titleBean.showAll) View.VISIBLE else View.GONE
        // Reassigned on each bind so the click uses this bean's type rather than one captured for
        // an earlier item.
        showAllLayout.setOnClickListener {
            AudioPocketMoreActivity.PageLauncher.start(it.context, bean.type)
        }
    }


    /**
     * Same null guards as bindAudio. The position argument is not stored in the position field.
     */
    fun bindVideo(bean: PocketBean?, position: Int) {
        if (bean == null) return
        val titleBean = bean.pocketTitleBean ?: return
        val beanType = bean.type
        // Only type 33 hides the divider; every other video type shows it.
        if (beanType == 33) {
            grayLineView.visibility = View.GONE
        } else {
            grayLineView.visibility = View.VISIBLE
        }
        pocketTitleTv.text = titleBean.title
        showAllLayout.visibility = if (titleBean.showAll) View.VISIBLE else View.GONE
        // Launches the video "more" page with the third argument set to true, using this bean's
        // type.
        showAllLayout.setOnClickListener {
            VideoPocketMoreActivity.launch(it.context, bean.type, true)
        }
        pocketIconIv.setImageResource(titleBean.iconRes)
    }


}
