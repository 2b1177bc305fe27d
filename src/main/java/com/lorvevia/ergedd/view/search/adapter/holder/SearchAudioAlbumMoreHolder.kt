/*
 * Binds one audio playlist search result into a row, showing its cover, name, description and
 * track count, applying corner tags and tinting a background by row position. Tapping the row
 * sends a click report and then opens the playlist screen with a source path. The secondary
 * constructor inflates the layout, and setData runs on each bind. The row's views are looked up
 * lazily on first access.
 */
package com.lorvevia.ergedd.view.search.adapter.holder

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.AudioPathModel
import com.lorvevia.ergedd.data.SearchDataBhv
import com.lorvevia.ergedd.data.video.SearchListAllInfo
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.ScreenUtils
import com.lorvevia.ergedd.util.SearchReportUtil
import com.lorvevia.ergedd.util.TagUtil
import com.lorvevia.ergedd.util.log.api.source.SourceController

class SearchAudioAlbumMoreHolder(view: View) : BaseViewHolder(view) {

    /**
     * Inflates against the parent with attachToRoot false, so the parent's layout params apply but
     * the list attaches the view itself.
     */
    constructor(context: Context, view: ViewGroup) : this(
        LayoutInflater.from(context).inflate(
            R.layout.item_search_audio_album_more,
            view,
            false
        )
    )

    /**
     * Left empty because every view below is found lazily from itemView.
     */
    override fun initView(view: View) {}

    val audioAlbumTv by lazy { itemView.findViewById<TextView>(R.id.search_audio_album_tv) }
    val audioAlbumIv by lazy { itemView.findViewById<ImageView>(R.id.search_audio_album_iv) }
    val audioAlbumDesTv by lazy { itemView.findViewById<TextView>(R.id.search_audio_album_des_tv) }
    val audioAlbumCountTv by lazy { itemView.findViewById<TextView>(R.id.search_audio_album_count_tv) }
    val searchAudioAlbumBg by lazy { itemView.findViewById<ImageView>(R.id.search_audio_album__bg) }

    val mLeftTopIv by lazy { itemView.findViewById<ImageView>(R.id.left_top_iv) }
    val mRightIvRight by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_right) }
    val mRightIvLeft by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_left) }
    val mLeftBottomIv by lazy { itemView.findViewById<ImageView>(R.id.left_bottom_iv) }
    val mRightBottomIv by lazy { itemView.findViewById<ImageView>(R.id.right_bottom_iv) }
    val mImageColorTagView by lazy { itemView.findViewById<View>(R.id.image_color_tag_view) }

    /**
     * The model argument is only handed to startWithPath on click. Without a playlist model, the
     * method returns before touching any view or the click listener.
     */
    fun setData(searchContent: SearchListAllInfo, model: AudioPathModel?) {
        if (searchContent.audioPlaylistModel == null){
            return
        }
        ImageDisplayer.display(itemView.context, searchContent.audioPlaylistModel!!.square_image_url, audioAlbumIv)
        audioAlbumTv.text = searchContent.audioPlaylistModel!!.name
        audioAlbumDesTv.text = searchContent.audioPlaylistModel!!.description
        // The count gets the 首 suffix directly, with no formatting, so a count of 12 shows as
        // "12首".
        audioAlbumCountTv.text = searchContent.audioPlaylistModel!!.count.toString() + "首"

        // Each bind replaces the listener. The click reads the playlist fields when it fires, not
        // when it is bound.
        itemView.setOnClickListener { view ->
            val dataList: MutableList<SearchDataBhv> = ArrayList()
            val dataId = "mediaid=" + searchContent.audioPlaylistModel!!.id
            // The timestamp is in whole seconds, for example 1700000000123 ms becomes
            // "1700000000". The search, ops and request ids come from the same playlist model.
            dataList.add(SearchDataBhv(
                dataId,
                (System.currentTimeMillis() / 1000).toString(),
                "click", "1", "search_more",
                searchContent.audioPlaylistModel!!.search_id,
                searchContent.audioPlaylistModel!!.ops_request_misc,
                searchContent.audioPlaylistModel!!.request_id))
            SearchReportUtil.reportData(itemView.context, dataList)

            val intent = Intent(view.context, AudioPlayListActivity::class.java).apply {
                putExtra("playlistId", searchContent.audioPlaylistModel!!.id.toString())
                // Runs inside apply, so the global source path is reset and rebuilt on each click,
                // before the activity starts. The size of 4 is set after three segments are added.
                SourceController.getInstance()
                    .clearSourcePath()
                    .addSourcePath("search")
                    .addSourcePath("search_response")
                    .addSourcePath("audio")
                    .setSourceSize(4)
            }
            AudioPlayListActivity.startWithPath(view.context, intent, model)
        }
        TagUtil.setTag(
            mLeftTopIv,
            mRightIvRight,
            mRightIvLeft,
            mLeftBottomIv,
            mRightBottomIv,
            searchContent.audioPlaylistModel?.square_image_url_corner
        )

        setImageViewColor()
    }

    /**
     * The palette that row backgrounds cycle through, in order, by position.
     */
    private val colors = intArrayOf(
        R.color.color_90EDE1,
        R.color.color_FEE882,
        R.color.color_C7F582,
        R.color.color_FFC1A4,
        R.color.color_96EFFF
    )

    private fun setImageViewColor() {
        // Picks a palette entry by position modulo 5, so position 7 gets index 2 (C7F582).
        searchAudioAlbumBg.setImageResource(colors[adapterPosition % colors.size])

        val gradientDrawable = GradientDrawable().apply {
            // Uses the same modulo index to tint an 80dp oval at alpha 76 out of 255, about 30%
            // opacity.
            setColor(ContextCompat.getColor(itemView.context, this@SearchAudioAlbumMoreHolder.colors[position % this@SearchAudioAlbumMoreHolder.colors.size]))
            shape = GradientDrawable.OVAL
            alpha = 76
            setSize(ScreenUtils.dp2px(80f), ScreenUtils.dp2px(80f))
        }
        mImageColorTagView.setBackground(gradientDrawable)
    }

}
