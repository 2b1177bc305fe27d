/*
 * Singleton that uploads local files to Qiniu storage through an UploadManager that is created
 * lazily. fileUp checks the file, builds a storage key under the user's media path, and passes
 * completion, progress and cancellation to the caller's FileUpListener through a Qiniu handler and
 * upload options. The configuration and the manager are built on the first upload and reused after
 * that.
 */
package com.lorvevia.ergedd.view.vlog.fileup

import com.lorvevia.ergedd.common.HostSetting
import com.lorvevia.ergedd.util.fileup.FileUpListener
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import java.io.File
import java.net.URLConnection
import kotlin.LazyThreadSafetyMode

class FileUploadController private constructor() {

    private val configuration: Configuration by lazy {
        Configuration.Builder()
                .chunkSize(512 * 1024)
                .zone(if (HostSetting.host() == null) null else FixedZone(arrayOf(HostSetting.host() + "/up.qiniup.com")))
                .build()
    }

    private val uploadManager: UploadManager by lazy { UploadManager(configuration) }


    /**
     * Throws before any upload starts if the file is missing, is a directory, or has a blank name.
     */
    @Throws(RuntimeException::class)
    fun fileUp(file: File, token: String, uid: String, listener: FileUpListener) {
        if (!file.exists()) throw RuntimeException("not found file")
        if (file.isDirectory) throw RuntimeException("this file is Directory")
        val fileName = file.name
        if (fileName.isBlank()) throw RuntimeException("file not name")
        val timeStamp = System.currentTimeMillis()
        // For example, uid 42, file a.mp4 and time 1000 give "medias/42/1000_a.mp4". The timestamp
        // keeps repeated uploads of the same name apart.
        val key = "medias/$uid/${timeStamp}_${fileName}"
        fileUpLoad(
                file,
                key,
                token,
                UpCompletionHandler { key, info, response ->
                    listener.complete(key, info, response)
                },
                UploadOptions(
                        null,
                        getFileMimeType(file),
                        false,
                        { key, percent ->
                            listener.progress(key, percent)
                        },
                        {
                            // Qiniu checks this during the upload, and a true value from the
                            // listener stops it.
                            listener.isCancelled
                        }
                )
        )
    }

    private fun fileUpLoad(file: File, key: String, token: String, completionHandler: UpCompletionHandler, options: UploadOptions) {
        uploadManager.put(file, key, token, completionHandler, options)
    }

    private fun getFileMimeType(file: File): String? {
        val fileNameMap = URLConnection.getFileNameMap()
        // Guesses the type from the file name extension and may return null, which is passed on to
        // the options as is.
        return fileNameMap.getContentTypeFor(file.absolutePath)
    }

    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FileUploadController()
        }
    }
}
