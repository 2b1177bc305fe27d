/*
 * Deletes old web cache files and the WebView databases, and builds the web-cache root directory
 * from StorageUtils.
 */
package com.lorvevia.ergedd.util

import android.content.Context
import com.lorvevia.ergedd.AppContext
import java.io.File

object WebViewCacheManager {
    @JvmStatic
    fun clearCacheFolder(dir: File, numDays: Long): Int {
        var deletedFiles = 0
        if (dir.isDirectory) {
            try {
                for (child in dir.listFiles()) {
                    if (child.isDirectory) deletedFiles += clearCacheFolder(
                        child,
                        numDays
                    )
                    // numDays is compared directly with lastModified epoch milliseconds, so it
                    // acts as a cutoff timestamp; a folder is tried after its children, so it is
                    // removed only if emptied.
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++
                        }

                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        return deletedFiles
    }

    @JvmStatic
    fun clearFileAndDB(context: Context, file: File) {
        try {
            // Deletes only direct children, so a child folder that still holds files stays and the
            // outer delete returns false.
            if (file.exists() && file.isDirectory()) {
                for (f in file.listFiles()) {
                    f.delete()
                }
                file.delete()
            }
            if (context.deleteDatabase("webview.db") ||
                context.deleteDatabase("webviewCache.db")
            ) {
                Log.d("webviewCache", "删除webview缓存成功")
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * 获取缓存的根目录
     */
    @JvmStatic
    val cacheFileBaseDir: File
        get() = File(
            StorageUtils.getFileDirectory(
                AppContext.getApplication(),
                "web-cache"
            )
        )
}
