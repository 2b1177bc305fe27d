/*
 * Answers download-state questions for single video ids by combining a per-instance cache of
 * database download records with the live task state held by DownloadHelper. The cache fills on
 * the first lookup of an id. It also stores null for ids with no record or a failed query.
 * downloadMap is public, so a caller can drop an entry to force a fresh query.
 */
package com.lorvevia.ergedd.view.video.download

import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.video.VideoDownloadInfo
import com.lorvevia.ergedd.util.DownloadHelper

class DownloadPlayerItemUtil {
    val downloadMap = HashMap<Int, VideoDownloadInfo?>()

    /**
     * containsKey tells a cached null apart from an id never looked up, so a video with no record
     * is queried only once per instance.
     */
    private fun getDownloadInfo(id: Int): VideoDownloadInfo? {
        return try {
            if (downloadMap.containsKey(id)) {
                downloadMap[id]
            } else {
                val info =
                    LocalDatabaseHelper.getHelper().downloadVideosDAO.queryForId(id)
                downloadMap[id] = info
                info
            }
        } catch (e: Exception) {
            // A failed query is cached as null too, so later calls report not downloaded without
            // querying again until the entry is removed.
            downloadMap[id] = null
            null
        }
    }

    /**
     * 获取下载进度
     */
    fun getDownloadProgress(id: Int): Int {
        val currentDownloadTask = DownloadHelper.getCurrentDownloadTask() ?: return 0
        if (currentDownloadTask.id != id) {
            return 0
        }
        if (currentDownloadTask.progress < 0) {
            return 0
        }
        if (currentDownloadTask.progress > currentDownloadTask.totalSize) {
            return 0
        }
        // Only the task that is currently downloading reports progress, and the percent is
        // truncated: progress 30 of totalSize 120 gives 3000 / 120 = 25.
        return (currentDownloadTask.progress.toDouble() * 100 / currentDownloadTask.totalSize).toInt()
    }


    /**
     * 是否已下载过
     */
    fun isDownloaded(id: Int): Boolean {
        val info = getDownloadInfo(id) ?: return false
        return info.isRealDownloaded
    }

    /**
     * 在下载列表中
     */
    fun isInDownloadList(id: Int): Boolean {
        return DownloadHelper.getDownloadTaskMap().containsKey(id)
    }

    /**
     * 正在下载
     */
    fun isInDownloading(id: Int): Boolean {
        val task = DownloadHelper.getCurrentDownloadTask()
        return task?.id == id
    }
}
