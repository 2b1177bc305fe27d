/*
 * Gives every DownloadListener1 callback an empty body, so a subclass overrides only the events it
 * needs.
 */
package com.lorvevia.ergedd.util

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

/**
 * Open for subclassing; any callback that a subclass does not override is silently ignored.
 */
open class DefaultDownloadListener : DownloadListener1() {

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {

    }

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {

    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {

    }

}
