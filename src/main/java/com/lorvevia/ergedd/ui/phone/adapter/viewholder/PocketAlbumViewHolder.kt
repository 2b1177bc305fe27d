/*
 * Binds one pocket entry to a recycled list row, choosing cover, title, corner badges,
 * description, cache tag, count and size by the entry's numeric type. Child views are found lazily
 * on first use and kept for the life of the holder. bindPocket first resets the row parts that
 * only some types show (edit checkbox, size label, cache tag, description, two-line title), so a
 * reused row keeps none of that state from its previous item. A single when branch then fills in
 * the data for the type, and every branch draws cover corner badges through TagUtil.setTag with
 * the four badge image views.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.PocketBean
import com.lorvevia.ergedd.data.PurAlbum
import com.lorvevia.ergedd.data.video.VideoDownloadInfo
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.TagUtil
import com.lorvevia.ergedd.util.Utility

class PocketAlbumViewHolder(parent: ViewGroup) :
    BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pocket_video_album, parent, false)) {

    /**
     * Each view is looked up in itemView once, on first access, and the same reference is reused
     * on every later bind.
     */
    private val pocketTitleTv:TextView by lazy {
        itemView.findViewById<TextView>(R.id.pocket_video_tv)
    }
    private val pocketVideoIv:ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.pocket_video_iv)
    }
    private val editIv:ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.pocket_check_iv)
    }
    private val countTv:TextView by lazy {
        itemView.findViewById<TextView>(R.id.pocket_video_count_tv)
    }
    private val fileSize:TextView by lazy {
        itemView.findViewById<TextView>(R.id.download_size_tv)
    }
    private val cacheTagLy:LinearLayout by lazy {
        itemView.findViewById<LinearLayout>(R.id.cache_tag_ly)
    }
    //封面角标
    val mLeftTopIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.left_top_iv) }
    val mRightIvRight: ImageView by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_right) }
    val mRightIvLeft: ImageView by lazy { itemView.findViewById<ImageView>(R.id.right_top_iv_left) }
    val mLeftBottomIv: ImageView by lazy {  itemView.findViewById<ImageView>(R.id.left_bottom_iv) }
    //描述
    private val mDesTv: TextView by lazy { itemView.findViewById<TextView>(R.id.pocket_album_tv) }

    /**
     * Nothing is set up here; all view lookups are lazy properties and all data is applied in
     * bindPocket.
     */
    override fun initView(view: View?) {

    }

    /**
     * A null bean leaves the row untouched. showEdit toggles the checkbox, which shows as selected
     * when mChoosePockets contains the bean by equals; the list is only read here.
     */
    fun bindPocket(bean:PocketBean?, showEdit: Boolean, mChoosePockets:ArrayList<PocketBean>){
        bean ?: return
        editIv.visibility = if(showEdit) View.VISIBLE else View.GONE
        editIv.setImageResource(if(mChoosePockets.contains(bean)) R.drawable.icon_checkbox_selected else R.drawable.icon_checkbox_unseleted)
        // The size label appears only for type 36, the one branch that also fills its text.
        if (bean.type == 36) {
            fileSize.visibility = View.VISIBLE
        } else {
            fileSize.visibility = View.GONE
        }
        // Cache tag and description start hidden and the title may use two lines; only types 34
        // and 33 can show the cache tag again, and only type 34 shows the description and narrows
        // the title to one line.
        cacheTagLy.visibility = View.GONE
        mDesTv.visibility = View.GONE
        pocketTitleTv.maxLines = 2
        when (bean.type) {
            34 -> {//添加了单个视频
                // Without a video model the branch stops here, after the shared resets above.
                val videoModel = bean.videoModel?: return
                ImageDisplayer.displayImage(videoModel.getNewImageUrl(),pocketVideoIv,R.drawable.icon_pocket_album_defaut)

                TagUtil.setTag(
                    mLeftTopIv,
                    mRightIvRight,
                    mRightIvLeft,
                    mLeftBottomIv,
                    videoModel.getImage_corner()
                )

                pocketTitleTv.text = videoModel.getName()
                // The download record is looked up by video id; any database error is swallowed,
                // so the row still binds, just without a cache tag or description.
                var videoDownloadInfo: VideoDownloadInfo? = null
                try {
                    videoDownloadInfo =
                        LocalDatabaseHelper.getHelper().downloadVideosDAO.queryForId(videoModel.getId())
                    // 所属专辑名，获取失败时不影响缓存标记
                    try {
                        // Description and one-line title are set before the album name is read, so
                        // they apply whenever the download lookup succeeded, even if reading the
                        // name then throws.
                        mDesTv.visibility = View.VISIBLE
                        pocketTitleTv.maxLines = 1
                        mDesTv.text = videoModel.getAlbums().getName()
                    }catch (e: Exception){
                    }
                }catch (e: Exception){
                }
                // The cache tag shows only when a download record exists and its isRealCached flag
                // is true.
                if (videoDownloadInfo != null && videoDownloadInfo.isRealCached)
                    cacheTagLy.visibility = View.VISIBLE

                countTv.visibility = View.GONE
            }
            33 -> {
                // Cover and title come from the album, with the album's last video as fallback; if
                // either is null the branch changes nothing beyond the shared resets.
                val videoModel = bean.albumExtra?.getmAlbum()?.getLast_Video()?.getViewModel()
                val album = bean.albumExtra?.getmAlbum()
                if (videoModel != null && album != null) {
                    // Example: an empty album image URL with a video URL set gives the video URL;
                    // if both are empty the result is an empty string rather than null.
                    var imgUrl = album.getNewImageUrl()
                    if (TextUtils.isEmpty(imgUrl))
                        imgUrl = videoModel.getNewImageUrl()//兜底
                    if (TextUtils.isEmpty(imgUrl))
                        imgUrl = ""
                    ImageDisplayer.displayImage(imgUrl, pocketVideoIv, R.drawable.icon_pocket_album_defaut)

                    TagUtil.setTag(
                        mLeftTopIv,
                        mRightIvRight,
                        mRightIvLeft,
                        mLeftBottomIv,
                        album.getImage_url_corner()
                    )

                    // Same fallback for the title: an album with an empty name whose last video is
                    // named X shows X.
                    var videoName = album.getName()
                    if (TextUtils.isEmpty(videoName))
                        videoName = videoModel.getName()
                    if (TextUtils.isEmpty(videoName))
                        videoName = ""
                    pocketTitleTv.text = videoName

                    try {
                        // Cache state is read from the last video's download record, not from the
                        // album itself.
                        val videoDownloadInfo =
                            LocalDatabaseHelper.getHelper().downloadVideosDAO.queryForId(videoModel.getId())
                        if (videoDownloadInfo != null && videoDownloadInfo.isRealCached)
                            cacheTagLy.visibility = View.VISIBLE
                    }catch (e: Exception){
                    }

                    countTv.visibility = View.GONE
                }
            }
            35 -> {//添加了单个专辑
                val album = bean.album?: return
                ImageDisplayer.displayImage(album.getLocalImageUrl(),pocketVideoIv,R.drawable.icon_pocket_album_defaut)

                TagUtil.setTag(
                    mLeftTopIv,
                    mRightIvRight,
                    mRightIvLeft,
                    mLeftBottomIv,
                    album.getImage_url_corner()
                )
                pocketTitleTv.text = album.getName()
                countTv.visibility = View.GONE
            }
            36 -> {
                // Count and size come from the extra download data; albumExtra is non-null below
                // because album was reached through it.
                val album = bean.albumExtra?.getmAlbum()?: return
                ImageDisplayer.displayImage(album.getLocalImageUrl(),pocketVideoIv,R.drawable.icon_pocket_album_defaut)
                TagUtil.setTag(
                    mLeftTopIv,
                    mRightIvRight,
                    mRightIvLeft,
                    mLeftBottomIv,
                    album.getImage_url_corner()
                )
                pocketTitleTv.text = album.getName()
                countTv.visibility = View.VISIBLE
                // The count is the number of entries in the downloaded video list, formatted
                // through the video_count string resource.
                countTv.text = context.getString(R.string.video_count,bean.albumExtra!!.getmHasDownloadVideos().size)
                // A missing totalSize is printed as a size of 0.
                fileSize.text = Utility.getPrintSize(bean.albumExtra?.totalSize ?: 0L)
            }
            37 -> {
            // Only purchased data of type PurAlbum is shown; any other data type ends the bind
            // after the shared resets.
            val purchasedAlbumModel = bean.purchasedAlbumInfo?.data?: return
            if(purchasedAlbumModel !is PurAlbum) return
            ImageDisplayer.displayImage(purchasedAlbumModel.getLocalImageUrl(),pocketVideoIv,R.drawable.icon_pocket_album_defaut)
            TagUtil.setTag(
                mLeftTopIv,
                mRightIvRight,
                mRightIvLeft,
                mLeftBottomIv,
                purchasedAlbumModel.getImage_url_corner()
            )
            pocketTitleTv.text = purchasedAlbumModel.getName()
            countTv.visibility = View.GONE
        }
        }
    }
}
