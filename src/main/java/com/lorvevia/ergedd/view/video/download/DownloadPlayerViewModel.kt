/*
 * Turns a tap on a video row into a queued download when the video is allowed and not already
 * present. The click listener screens out blocked, finished and in-progress videos. download then
 * checks purchase and network conditions, and addDownloadTask either reuses a finished database
 * record or fetches a play source and adds a new task to the shared DownloadQueue. After the queue
 * accepts a task, matching rows in mVideos are set again so observers of the observable list
 * redraw them. On the direct download path, downPreActino also stores preview data and fetches
 * preview files.
 */
package com.lorvevia.ergedd.view.video.download

import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.api.VideoAPI
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.video.PlayInfo
import com.lorvevia.ergedd.data.video.PreDbInfo
import com.lorvevia.ergedd.data.video.PreInfo
import com.lorvevia.ergedd.data.video.VideoDownloadInfo
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.download.DownloadQueue
import com.lorvevia.ergedd.pay.PayRecordManager
import com.lorvevia.ergedd.ui.base.adapter.ItemClickListener
import com.lorvevia.ergedd.ui.phone.player.PlayerConfig
import com.lorvevia.ergedd.ui.phone.player.PlayerRequestManager
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.DownloadHelper
import com.lorvevia.ergedd.util.FileUtil
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.filedownload.FileDownLoaderUtil
import com.lorvevia.ergedd.view.ZZOkCancelDialog

class DownloadPlayerViewModel : ViewModel() {
    /**
     * Answers whether a video id is already downloaded or already queued; the click listener
     * consults it before anything starts.
     */
    val downloadInfoUtil = DownloadPlayerItemUtil()

    //本地数据源
    val mVideos = ObservableArrayList<VideoModel>()

    var mOnItemClick = object : ItemClickListener<VideoModel> {
        override fun onItemClick(view: View, item: VideoModel, position: Int) {
            if (item.getDownload_type() == 2 || item.isPurchase) {
                ToastUtils.show(view.context, "本专辑因版权要求暂不支持下载", 0)
            } else if (downloadInfoUtil.isDownloaded(item.id)) {
                ToastUtils.show(view.context, "视频已在下载列表中", 0)
            } else if (downloadInfoUtil.isInDownloadList(item.id)) {
                ToastUtils.show(view.context, "视频下载中", 0)
            } else {
                download(item, view)
            }
        }
    }

    /**
     * The toast is shown before it is known whether a task will actually start. A finished record
     * whose isExist is true is handed to DownloadHelper without a network request; otherwise the
     * play source is requested asynchronously and the task is built in the callback.
     */
    private fun addDownloadTask(model: VideoModel) {
        ToastUtils.show(AppContext.getApplication(), "视频开始下载", 0)
        // The query matches both id and is_finished, so only completed records come back, and only
        // the first row is used.
        val list: List<VideoDownloadInfo>? = LocalDatabaseHelper.getHelper().downloadVideosDAO.queryForFieldValues(
            mutableMapOf<String, Any>(
                "id" to model.id,
                "is_finished" to true
            )
        )
        if (list != null && list.isNotEmpty() && list[0].isExist) {
            DownloadHelper.changeVideoDownloadInfo(list[0], DownloadHelper.PAGE_TYPE_PLAYER)
        } else {
            RetrofitAdapter.getInstance().create(VideoAPI::class.java)
                .getPlaySource(model.getId(), null, DeviceUtils.getSupportVideoType())
                .enqueue(object : BaseApiListener<PlayInfo?>() {
                    override fun onApiSuccess(playInfo: PlayInfo?) {
                        val url = PlayerRequestManager.getPlayUrl(playInfo)
                        if (playInfo == null) {
                            return
                        }
                        if (url?.length!! > 0) {
                            model.setDownloadUrl(url)
                            // containsVideoRecord keeps a second task from being created for the
                            // same id; when a record exists, the task is started again by the
                            // download URL just set on the model.
                            if (!DownloadHelper.containsVideoRecord(model.getId())) {
                                DownloadHelper.addVideoRecord(model.getId())
                                val task = DownloadHelper.downloadWithPlayInfo(
                                    model,
                                    playInfo,
                                    DownloadHelper.PAGE_TYPE_PLAYER,
                                    true
                                )
                                if (task != null) {
                                    val result: Boolean = DownloadQueue.getDefault().addTask(task)
                                    // Rows are refreshed only when addTask reports true.
                                    if (result) {
                                        // Refresh the matching rows so their download state is redrawn
                                        mVideos.forEachIndexed { index, element ->
                                            if (model.getId() == element.getId()) {
                                                // Setting the same element back fires the
                                                // ObservableArrayList change callback for that index
                                                // without changing the data.
                                                mVideos.set(index, mVideos.get(index))
                                            }
                                        }
                                    }
                                }
                            } else {
                                DownloadQueue.getDefault().startTask(model.getDownloadUrl())
                            }
                        }
                    }

                    // A failure only shows a toast; no record is added and no task is queued.
                    override fun onApiFailure(errorMessage: ApiErrorMessage) {
                        ToastUtils.showShort(errorMessage)
                    }
                })
        }
    }

    /**
     * A video that cannot play is refused unless the user status check passes and the album has a
     * VIDEO pay record. For example, a non-playable video whose album id 12 has no such record
     * shows the purchase tip. Network checks then pick one of three branches: download at once,
     * ask for confirmation first, or report a connection failure. If none of them matches, nothing
     * happens.
     */
    private fun download(model: VideoModel, view: View) {
        if (!model.isCanPlay() && (!Utility.getUserStatus() || !PayRecordManager.getInstance()
                .isPaid(model.getAlbums().id.toString(), PayRecordManager.Type.VIDEO))
        ) {
            ToastUtils.show(view.context, R.string.go_purchase_tips, 0)
            return
        }
        if (Utility.allowDownloadOrPlaySong(AppContext.getApplication())) {
            addDownloadTask(model)
            downPreActino(model)
        } else if (Utility.cellOkDisallowDownloadOrPlaySong(AppContext.getApplication())) {
            ZZOkCancelDialog.Build().setTitle(view.resources!!.getString(R.string.dataman_dialog_title))
                .setMessage(view.resources!!.getString(R.string.dataman_dialog_tv))
                .setOkMessage("是")
                .setCancelMessage("否")
                .setPlayRing()
                .setLayoutId(R.layout.dialog_content)
                .setOkListener {
                    // Accepting clears the wifi-only preference, turns off PlayerConfig.enabled
                    // and sets force-next on the queue before adding the task, so these settings
                    // are in place first. This path does not call downPreActino.
                    val pf = AppPreferences.getInstance(view.context)
                    pf.setWifiOnly(false)
                    PlayerConfig.enabled = false
                    DownloadQueue.getDefault().setForceNext(true)
                    addDownloadTask(model)
                }
                .setCancelListener { }
                .setCloselListener { }
                .setMarginlListener { }
                .build(view.context)
                .show()
        } else if (Utility.isNetWorkError(AppContext.getApplication())) {
            ToastUtils.show(view.context, "网络连接失败", 0)
        }
    }

    /**
     * Runs only when the preview status is 1 and the item list is non-empty. The whole PreInfo is
     * saved as JSON under the video id with createOrUpdate, so repeating the call overwrites the
     * row. Files are fetched only when FileUtil reports that they are missing.
     */
    private fun downPreActino(model: VideoModel) {
        try {
            val vsample: PreInfo? = model.getVsample()
            if (vsample != null && vsample.getStatus() == 1 && vsample.getItem() != null && vsample.getItem().size != 0) {
                val preDbInfo = PreDbInfo()
                val vsampleJson = Gson().toJson(vsample)
                preDbInfo.id = model.getId()
                preDbInfo.preDetail = vsampleJson
                LocalDatabaseHelper.getHelper().preDbInfoDao.createOrUpdate(preDbInfo)
                //判断是否已经下载过
                val preFileExists: Boolean =
                    FileUtil.getPreFileExists(AppContext.getApplication(), model)
                if (preFileExists) {
                    Log.e("FileDownLoaderUtil", "已下载完了，设置文件目录")
                } else {
                    FileDownLoaderUtil.preDownLoadAction(AppContext.getApplication(), model, null)
                }
            } else {
                Log.e("FileDownLoaderUtil", "该视频没有预览文件图片")
            }
        } catch (e: Exception) {
            // Preview download is best effort; failures are ignored
        }
    }
}
