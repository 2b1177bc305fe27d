/*
 * Lists an optional header video followed by video rows, and decides on each tap whether to play.
 * A header shifts every data position by one. A tap checks the local download record and network
 * state, then plays, shows a toast or posts an offline event.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.j256.ormlite.dao.RuntimeExceptionDao
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.video.VideoDownloadInfo
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.event.OfflineEvent
import com.lorvevia.ergedd.net.manager.ShieldManager
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SongAlbumHeaderHolder
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility

import de.greenrobot.event.EventBus

class SongAlbumAdapter constructor(mActivity: Activity, private var styleId: Int, private var sourceId: Int) : BaseRecyclerAdapter<VideoModel>(mActivity) {

	private var activity = mActivity
	private var headerVideo: VideoModel? = null

	/**
	 * Either 0 or 1, and added to every position mapping below.
	 */
	val headerCount: Int
		get() = if (headerVideo == null) 0 else 1

	/**
	 * Replaces the list with one filtered by ShieldManager, then redraws.
	 */
	fun refreshList() {
		val list = ShieldManager.sharedInstance().filterShieldedVideos(mDataList)
		mDataList = list
		notifyDataSetChanged()
	}

	/**
	 * Does not notify, so a refresh must follow for the header to appear or disappear.
	 */
	fun setHeaderVideo(video: VideoModel?) {
		headerVideo = video
	}

	override fun getItemCount(): Int {
		return super.getItemCount() + headerCount
	}

	override fun getItemViewType(position: Int): Int {
		// Type 2 marks the header slot and type 3 every video row.
		return if (position == 0 && headerVideo != null) 2 else 3
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		var itemInfo: VideoModel? = null
		if (holder is SongAlbumHeaderHolder) {
			itemInfo = headerVideo
			holder.bind(itemInfo, mDataList)
		} else if (holder is SongVideoHolder) {
			// With a header, position 1 maps to index 0. Without one, positions map directly.
			itemInfo = mDataList[position - headerCount]
			holder.bindVideo(itemInfo)
		}

		holder.itemView.setOnClickListener {
			// Rows whose item was not bound ignore taps.
			if(itemInfo == null) return@setOnClickListener

			var runnable = Runnable {
				VideoPlayLauncher.startVideo(activity, itemInfo)
			}

			var downloadedInfo: VideoDownloadInfo? = null
			// Any database failure is swallowed and treated as "no download record".
			try {
				val downloadVideosDAO: RuntimeExceptionDao<VideoDownloadInfo, Int> = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
				downloadedInfo = downloadVideosDAO.queryForId(itemInfo?.id)
			} catch (e: Exception) {
			}
			// True only if the download finished and the file exists.
			val play_local = (downloadedInfo?.is_finished() == true && downloadedInfo.isExist)
			// True if a record is cached or downloaded, or the video's download_type is 1.
			val play_in_p2p = (downloadedInfo != null && (downloadedInfo.isCached || downloadedInfo.isDownloaded)) || itemInfo?.download_type == 1
			// With the network up, the video always plays. Offline, it plays only when both flags
			// hold. Otherwise a toast shows if the video is not downloadable, else an OfflineEvent
			// is posted.
			if(Utility.isNetWorkOk(activity) || (play_local && play_in_p2p)) {
				runnable.run()
			}else {
				if(!play_in_p2p) {
					com.lorvevia.ergedd.util.ToastUtils.showLong(R.string.play_in_net)
				} else {
					EventBus.getDefault().post(OfflineEvent("视频"))
				}
			}
		}

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Type 2 builds the header holder; every other type builds a video row.
		return if (viewType == 2) {
			SongAlbumHeaderHolder(activity, R.layout.item_song_history, parent)
		} else {
			SongVideoHolder(activity, R.layout.item_song_video, parent)
		}
	}

	companion object {
	}
}
