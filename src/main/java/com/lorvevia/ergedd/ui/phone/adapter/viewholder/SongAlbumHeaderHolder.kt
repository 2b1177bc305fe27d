/*
 * Fills an album header row with a video's rounded cover image, its one-based position in a given
 * list, and a continue-play label carrying its name. The three views are looked up lazily from the
 * item view when bind first touches them.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.view.CoverImageView

class SongAlbumHeaderHolder(context: Context, layoutId: Int, parent: ViewGroup?) : BaseViewHolder(context, layoutId, parent) {
    val songHistoryIv: CoverImageView by lazy {  itemView.findViewById<CoverImageView>(R.id.song_history_iv) }
    val lastPlayIndexTv: TextView by lazy {  itemView.findViewById<TextView>(R.id.last_index_tv) }
    val continueTv: TextView by lazy {  itemView.findViewById<TextView>(R.id.continue_video_tv) }

    override fun initView(view: View?) {

    }

    fun bind(model: VideoModel?, videos: List<VideoModel>) {
        songHistoryIv.setCover(true)
        songHistoryIv.setCorner(12f)
        ImageDisplayer.displayImage(model?.image, songHistoryIv, R.drawable.default_video_image)
        // indexOf gives -1 when the model is null or not in the list, so the text then shows 0;
        // the third video shows 3.
        lastPlayIndexTv.text = context.getString(R.string.last_play_index, (videos.indexOf(model) + 1).toString())
        continueTv.text = context.getString(R.string.continue_play, model?.name)
    }
}
