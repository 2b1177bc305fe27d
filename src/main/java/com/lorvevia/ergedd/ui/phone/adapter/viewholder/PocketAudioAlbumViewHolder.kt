/*
 * Shows one purchased audio playlist in a list row: title, description, track count, cover image
 * and corner badges. Views are found lazily on first use, and bindAudioAlbum is the only place
 * data is applied to them.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.PocketAudioBean
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.TagUtil

class PocketAudioAlbumViewHolder(parent: ViewGroup) :
    BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pocket_audio_album, parent, false)) {

    /**
     * No setup is needed here; every view is a lazy property resolved on first access.
     */
    override fun initView(view: View?) {
    }

    /**
     * The cover and badge views are public, while the text views stay private to this holder.
     */
    val audioAlbumIv : ImageView by lazy { itemView.findViewById<ImageView>(R.id.buy_album_iv) }
    private val albumTitleTv : TextView by lazy { itemView.findViewById<TextView>(R.id.album_title_tv) }
    private val albumDesTv : TextView by lazy { itemView.findViewById<TextView>(R.id.album_des_tv) }
    private val countTv : TextView by lazy { itemView.findViewById<TextView>(R.id.album_count_tv) }
    //封面角标
    val mLeftTopIv : ImageView by lazy { itemView.findViewById<ImageView>(R.id.left_top_iv) }
    val mRightIvRight : ImageView by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_right) }
    val mRightIvLeft : ImageView by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_left) }
    val mLeftBottomIv : ImageView by lazy { itemView.findViewById<ImageView>(R.id.left_bottom_iv) }
    /**
     * Returns without touching any view when the bean, its purchase info or its data is null, or
     * when the data is not an AudioPlaylistModel.
     */
    fun bindAudioAlbum(pocketBean: PocketAudioBean?){
        val audioPlaylistModel = pocketBean?.purchasedAlbumInfo?.data?: return
        if(audioPlaylistModel !is AudioPlaylistModel) return
        albumTitleTv.text = audioPlaylistModel.getName()
        albumDesTv.text = audioPlaylistModel.getDescription()
        // The count is shown as a number followed by the suffix 首, so a count of 12 reads 12首.
        countTv.text = audioPlaylistModel.count.toString() +"首"
        ImageDisplayer.displayImage(audioPlaylistModel.getNewImageUrl(),audioAlbumIv)
        // Badges use the playlist's square-image corner value rather than a plain image corner.
        TagUtil.setTag(
            mLeftTopIv,
            mRightIvRight,
            mRightIvLeft,
            mLeftBottomIv,
            audioPlaylistModel.getSquare_image_url_corner()
        )
    }
}
