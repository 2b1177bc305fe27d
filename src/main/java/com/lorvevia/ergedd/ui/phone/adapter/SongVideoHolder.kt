/*
 * Binds one video row: it loads the video's cover image, with a default image as fallback, sets
 * the title, and lets TagUtil place the corner tags from image_corner. It then shows the cache
 * badge only when the local download record for the video's id reports itself as really cached.
 * Each view is looked up from itemView on first use, so initView has nothing to do.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.video.VideoDownloadInfo
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.TagUtil

class SongVideoHolder(context: Context, viewType: Int, parent: ViewGroup?):BaseViewHolder(context, viewType, parent) {
    /**
     * Each lazy lookup runs findViewById once, on first access, and the result is reused for every
     * later bind of this recycled holder.
     */
    val mLeftTopIv by lazy { itemView.findViewById<ImageView>(R.id.left_top_iv) }
    val mRightIvRight by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_right) }
    val mRightIvLeft by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_left) }
    val mLeftBottomIv by lazy { itemView.findViewById<ImageView>(R.id.left_bottom_iv) }
    val pocketTitleTv by lazy { itemView.findViewById<TextView>(R.id.pocket_video_tv) }
    val pocketVideoIv by lazy { itemView.findViewById<ImageView>(R.id.pocket_video_iv) }
    val cacheTagLy by lazy { itemView.findViewById<LinearLayout>(R.id.cache_tag_ly) }
    override fun initView(view: View?) {

    }

    fun bindVideo(model:VideoModel?){
        // A null model leaves the row exactly as it was last bound.
        if (model == null) return
        ImageDisplayer.displayImage(model.image, pocketVideoIv, R.drawable.default_video_image)
        pocketTitleTv.text = model.name
        TagUtil.setTag(mLeftTopIv, mRightIvRight,mRightIvLeft, mLeftBottomIv , model.image_corner)
        var videoDownloadInfo: VideoDownloadInfo? = null
        try {
            // If the database lookup throws, the exception is swallowed and the record stays null,
            // which hides the badge just as a missing record does.
            videoDownloadInfo = LocalDatabaseHelper.getHelper().downloadVideosDAO.queryForId(model.id)
        } catch (e: Exception) {
        }

        if (videoDownloadInfo != null && videoDownloadInfo.isRealCached()) {
            cacheTagLy.visibility = View.VISIBLE
        } else {
            cacheTagLy.visibility = View.GONE
        }
    }
}
