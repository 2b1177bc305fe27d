/*
 * Shows a song header's title and cover. A tap records the adapter type in AppUrls.textU and sends
 * the bean's scheme through AdClickManager as an inner-jump, custom-category click.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.data.video.SongHeadBean
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.view.ads.AdClickManager

class SongHeaderViewHolder(var context: Context, var parent: ViewGroup) : BaseViewHolder(context, R.layout.item_song_head, parent) {
    /**
     * Looked up on first access and cached for the holder's lifetime.
     */
    val songHeadIv by lazy { itemView?.findViewById<View>(R.id.song_head_iv) as ImageView }
    val songHeadTv by lazy { itemView?.findViewById<View>(R.id.song_head_tv) as TextView }

    public fun bind(songHeadBean: SongHeadBean, position: Int, type: Int) {
        songHeadTv?.apply { this.text = songHeadBean.title }
        ImageDisplayer.displayImage(songHeadBean.cover, songHeadIv)
        itemView?.apply {
            // A new listener replaces the old one on each bind, so it always acts on the bean last
            // bound.
            this.setOnClickListener {
                // Stored as a string in a shared static field before the click is handled.
                AppUrls.textU = "" + type
                var bean = UnionBean()
                bean.target = AdConstants.AdJumpType.INNER.type
                bean.click_url = songHeadBean.scheme
                bean.ads_category = AdConstants.AdsCategory.CUSTOME.adType
                // The bean's scheme is passed as click_url along with the "webview" label.
                AdClickManager.getInstance().dealClick(context, bean, "webview")
            }
        }
    }

    override fun initView(view: View) {
    }
}
