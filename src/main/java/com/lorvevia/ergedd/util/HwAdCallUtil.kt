/*
 * Looks up this app's install attribution record in an app-market content provider, keyed by
 * package name, and turns the first cursor row into an HwAdReportInfo. attribute reads columns 1
 * to 4 into local strings, closes the cursor in every case, and builds a result only when the
 * track id column held a non-empty value.
 */
package com.lorvevia.ergedd.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.lorvevia.ergedd.data.HwAdReportInfo

object HwAdCallUtil {

    private const val PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5"
    private const val TAG = "HwAdCallUtil"
    /**
     * Column positions in the provider's row; index 0 is never read.
     */
    private const val INDEX_ENTER_AG_TIME = 1
    private const val INDEX_INSTALLED_FINISH_TIME = 2
    private const val INDEX_START_DOWNLOAD_TIME = 3
    private const val INDEX_TRACKID = 4

    /**
     * 通过华为应用市场的 ContentProvider 查询本应用的安装归因信息
     *
     * @param context 应用上下文
     * @return 查询到 trackId 时返回归因信息，否则返回 null
     */
    fun attribute(context: Context): HwAdReportInfo? {
        // These stay empty when the query throws, returns null or has too few columns, and an
        // empty trackId makes the method return null.
        var trackId = ""
        var downloadTime = ""
        var installTime = ""
        var enterAgTime = ""
        val uri = Uri.parse(PROVIDER_URI)
        val args = arrayOf(context.packageName)
        var cursor: Cursor? = null
        try {
            // The package name goes in as the selection arguments; any exception here or while
            // reading is caught and ignored, so the empty defaults remain.
            cursor = context.contentResolver.query(uri, null, null, args, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                Log.i(TAG, "packageName= $args")
                // Reading index 4 needs at least five columns, so four or fewer skips every read;
                // e.g. columnCount 4 leaves trackId "" and gives a null result.
                if (cursor.columnCount <= 4) {
                    Log.e(TAG, "AppGallery not support")
                } else {
                    Log.d(TAG, "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME))
                    enterAgTime = cursor.getString(INDEX_ENTER_AG_TIME)
                    Log.d(TAG,
                        "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME)
                    )
                    installTime = cursor.getString(INDEX_INSTALLED_FINISH_TIME)
                    Log.d(TAG,
                        "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME)
                    )
                    downloadTime = cursor.getString(INDEX_START_DOWNLOAD_TIME)
                    Log.d(TAG, "track id = " + cursor.getString(INDEX_TRACKID))
                    trackId = cursor.getString(INDEX_TRACKID)
                }
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        // trackId 有值时才返回归因信息
        var info: HwAdReportInfo? = null
        if (!TextUtils.isEmpty(trackId)) {
            info = HwAdReportInfo()
            info.click_at = enterAgTime
            info.downloadTime = downloadTime
            info.installTime = installTime
            info.trackId = trackId
        }
        return info
    }

}
