/*
 * Binds one search result that holds an audio playlist into a list row, showing the playlist's
 * square image, its corner tags and its name. When the row is tapped, it reports a click record,
 * resets the source path and opens the playlist screen. The keyword and keyword type arrive
 * through separate setters and are read only inside the click listener. Setting them after binding
 * therefore still affects the next tap.
 */
package com.lorvevia.ergedd.view.search.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.AudioPathModel
import com.lorvevia.ergedd.data.SearchDataBhv
import com.lorvevia.ergedd.data.video.SearchListAllInfo
import com.lorvevia.ergedd.net.manager.ShieldManager
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.SearchReportUtil
import com.lorvevia.ergedd.util.TagUtil
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.log.api.source.SourceController

class SearchAudioAlbumHolder(view: View) : BaseViewHolder(view) {
    /**
     * Each view is found once, on first access, and then cached. This works because a holder keeps
     * the same itemView across every rebind.
     */
    val audioAlbumTv: TextView by lazy { itemView.findViewById<TextView>(R.id.search_audio_album_tv) }
    val audioAlbumIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.search_audio_album_iv) }
    val mLeftTopIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.left_top_iv) }
    val mRightIvRight: ImageView by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_right) }
    val mRightIvLeft: ImageView by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_left) }
    val mLeftBottomIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.left_bottom_iv) }
    val mRightBottomIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.right_bottom_iv) }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params and the list
     * attaches the row itself.
     */
    constructor(context: Context, view: ViewGroup) : this(LayoutInflater.from(context).inflate(R.layout.item_search_audio_album, view, false))

    fun setData(searchContent: SearchListAllInfo) {
        // With no playlist model the image, title, tags and click listener are cleared, so a
        // recycled holder does not keep its previous album.
        if (searchContent.audioPlaylistModel == null) {
            audioAlbumIv.setImageDrawable(null)
            TagUtil.setTag(mLeftTopIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, mRightBottomIv, null)
            audioAlbumTv.text = ""
            itemView.setOnClickListener(null)
            return
        }

        // Tags come from the corner field of the same model; passing null, as in the empty branch,
        // clears them.
        ImageDisplayer.display(itemView.context, searchContent.audioPlaylistModel!!.square_image_url, audioAlbumIv)
        TagUtil.setTag(mLeftTopIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, mRightBottomIv,
                searchContent.audioPlaylistModel?.square_image_url_corner)
        audioAlbumTv.text = searchContent.audioPlaylistModel!!.name

        itemView.setOnClickListener {
            // Shielded albums only show a notice instead of opening
            if (ShieldManager.sharedInstance().isAudioShielded(searchContent.audioPlaylistModel!!.id)) {
                ToastUtils.showShort(R.string.shield_describe_audio_album)
                return@setOnClickListener
            }
            // The report carries the time in whole seconds, so 12,345 ms becomes "12". It also
            // carries the model's search and request identifiers, taken as they stand.
            val list: ArrayList<SearchDataBhv> = ArrayList()
            list.add(
                    SearchDataBhv(
                            "mediaid=" + searchContent.audioPlaylistModel!!.id,
                            (System.currentTimeMillis() / 1000).toString(), "click", "1", "search_result",
                            searchContent.audioPlaylistModel!!.search_id,
                            searchContent.audioPlaylistModel!!.ops_request_misc,
                            searchContent.audioPlaylistModel!!.request_id
                    )
            )
            SearchReportUtil.reportData(itemView.context, list)

            // The path is cleared first so entries from earlier navigation don't pile up before
            // the three search entries are added.
            SourceController.getInstance().clearSourcePath()
                    .addSourcePath("search")
                    .addSourcePath("search_response")
                    .addSourcePath("audio")
                    .setSourceSize(4)

            // The id travels as a string extra named "playlistId". The path model carries the
            // keyword type as l2 and the keyword as tn. Either one is null if its setter was never
            // called.
            AudioPlayListActivity.startWithPath(it.context, Intent(it.context, AudioPlayListActivity::class.java).apply {
                putExtra("playlistId", searchContent.audioPlaylistModel!!.id.toString())
            }, AudioPathModel().apply {
                l2 = mKeyWordType
                tn = mKeyWord
            })

        }
    }

    /**
     * Holds null until setKeyWord is called. It is read only when the row is clicked.
     */
    private var mKeyWord: String? = null

    public fun setKeyWord(keyWord: String?){
        this.mKeyWord = keyWord
    }

    private var mKeyWordType: String? = null

    public fun setKeyWordType(keyWordType: String?){
        this.mKeyWordType = keyWordType
    }


    /**
     * Left empty because views are looked up lazily through the properties above.
     */
    override fun initView(view: View) {

    }
}
