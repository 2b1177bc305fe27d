/*
 * Binds one audio entry of a pocket list into a row, showing its name, an optional size, a
 * duration and a playlist cover. It also shows a two-digit position taken from the supplied audio
 * list and, in edit mode, a checkbox for the current selection. When the entry equals
 * AudioPlayerService's current audio, the row switches to highlight colours and swaps the number
 * for a play icon. That icon animates only while the service reports active playback. Views are
 * looked up lazily and cached on first use. Each toggled view is set in both directions on every
 * bind, so a recycled row does not keep state from its previous item.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.PocketAudioBean
import com.lorvevia.ergedd.data.audio.AudioModel
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel
import com.lorvevia.ergedd.service.AudioPlayerService
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder
import com.lorvevia.ergedd.util.ImageDisplayer
import com.lorvevia.ergedd.util.Utility

class PocketAudioViewHolder(parent: ViewGroup) :
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pocket_audio, parent, false)) {

    /**
     * Each view is found with findViewById only on first access; later binds reuse the cached
     * reference.
     */
    val favoriteCheckIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.favorite_check_iv) }
    val playIconIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.play_icon_iv) }
    val favoriteAudioTimeIv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.favorite_audio_time_iv) }
    val ivAlbum: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_audio) }
    val audioIndexTv: TextView by lazy { itemView.findViewById<TextView>(R.id.audio_index_tv) }
    val favoriteAudioNameTv: TextView by lazy { itemView.findViewById<TextView>(R.id.favorite_audio_name_tv) }
    val favoriteAudioTimeTv: TextView by lazy { itemView.findViewById<TextView>(R.id.favorite_audio_time_tv) }
    val downloadSizeTv: TextView by lazy { itemView.findViewById<TextView>(R.id.download_size_tv) }

    override fun initView(view: View) {}

    /**
     * Picks the original square image URL first and the plain square URL second. TextUtils.isEmpty
     * treats null and "" alike, so a null URL falls through to the next choice, and the result is
     * "" when both are empty.
     */
    fun getCoverImageUrl(playlists: AudioPlaylistModel): String {
        return when {
            !TextUtils.isEmpty(playlists.square_image_url_origin) -> playlists.square_image_url_origin
            !TextUtils.isEmpty(playlists.square_image_url) -> playlists.square_image_url
            else -> ""
        }
    }

    /**
     * Returns before touching any view when itemInfo has no audioModel. Otherwise the selection
     * state comes from mChooseAudios and the row number from audioList, both matched with equals.
     */
    fun bindData(itemInfo: PocketAudioBean, mChooseAudios: ArrayList<PocketAudioBean>, editing: Boolean, audioList: ArrayList<AudioModel>) {
        val audioModel = itemInfo.audioModel ?: return
        val context = itemView.context
        // indexOf gives -1 when the model is not in audioList, so the label below then shows "00".
        // An item found at index 0 shows "01".
        val audioIndex = audioList.indexOf(audioModel)
        // 编辑模式是否显示
        favoriteCheckIv.visibility = if (editing) View.VISIBLE else View.GONE
        // Matching uses PocketAudioBean equality, so the checkbox image is updated even when
        // editing is false and the box is hidden.
        val isChecked = mChooseAudios.contains(itemInfo)
        favoriteCheckIv.setImageResource(if (isChecked) R.drawable.icon_checkbox_selected else R.drawable.icon_checkbox_unseleted)

        // 序号
        audioIndexTv.text = String.format("%02d", audioIndex + 1)

        // 名字
        favoriteAudioNameTv.text = audioModel.name
        // 大小
        if (itemInfo.type == 41) {
            // The size is shown only for items whose type is 41. Every other type hides the size
            // view, so a reused row does not show a stale size.
            downloadSizeTv.text = Utility.getPrintSize(audioModel.totalSize)
            downloadSizeTv.visibility = View.VISIBLE
        } else {
            downloadSizeTv.visibility = View.GONE
        }
        // 播放状态
        if (AudioPlayerService.getCurrentAudio() != null && AudioPlayerService.getCurrentAudio() == audioModel) {

            // Current-audio branch: the entry matches the service's current audio. The name and
            // time turn to the highlight colour, and the time icon switches to its orange variant.
            favoriteAudioNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_FF6F2B))
            favoriteAudioTimeTv.setTextColor(ContextCompat.getColor(context, R.color.color_FF6F2B))
            favoriteAudioTimeIv.setImageResource(R.drawable.icon_time_orange)

            playIconIv.visibility = View.VISIBLE
            audioIndexTv.visibility = View.GONE
            // Start and stop are applied only if the icon's drawable is an AnimationDrawable; any
            // other drawable is left static.
            val drawable = playIconIv.drawable
            val animation: AnimationDrawable? = if (drawable is AnimationDrawable) drawable else null
            // The animation runs only while the service is running and audio is active; in every
            // other case it is stopped, so paused playback shows a still icon. isRunning is
            // checked so that a running animation is not started again on each rebind.
            if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                if (animation != null) {
                    if (!animation.isRunning) {
                        animation.start()
                    }
                }
            } else {
                if (animation != null) {
                    animation.stop()
                }
            }
        } else {
            // Reset branch: restores the normal colours and the duration icon, and shows the index
            // instead of the play icon.
            favoriteAudioNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_363F56))
            favoriteAudioTimeTv.setTextColor(ContextCompat.getColor(context, R.color.color_B8C3E1))
            favoriteAudioTimeIv.setImageResource(R.drawable.icon_duration)

            playIconIv.visibility = View.GONE
            audioIndexTv.visibility = View.VISIBLE
        }

        // 时长
        val duration = audioModel.duration
        // A zero or negative duration hides the time view entirely.
        if (duration > 0) {
            favoriteAudioTimeTv.visibility = View.VISIBLE
            // Duration is treated as seconds. For example, 125 gives minute 2 and second 5, padded
            // to "02" and "05" and passed into the R.string.duration format. Values of 100 minutes
            // or more, such as 6000, are not padded and show as "100".
            val minute = (duration / 60).toInt()
            val second = (duration % 60).toInt()
            val minuteText = if (minute < 10) "0$minute" else minute.toString() + ""
            val secondText = if (second < 10) "0$second" else second.toString() + ""
            val format = context.resources.getString(R.string.duration)
            favoriteAudioTimeTv.text = String.format(format, minuteText, secondText)
        } else {
            favoriteAudioTimeTv.visibility = View.GONE
        }

        // 图标来源
        if (audioModel.playlists != null) {
            val playlists = audioModel.playlists
            // The cover URL may be "" when the playlist has neither square URL;
            // icon_audio_default_img is passed as the fallback image.
            ImageDisplayer.displayImage(getCoverImageUrl(playlists), ivAlbum, R.drawable.icon_audio_default_img)
        } else {
            // Without a playlist the default image is set directly, clearing any cover left from a
            // previous item.
            ivAlbum.setImageResource(R.drawable.icon_audio_default_img)
        }
    }


}
