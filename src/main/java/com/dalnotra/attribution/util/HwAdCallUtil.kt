/*
 * Looks up this app's install-channel row from a content provider and, when the row has a track
 * id, sends it with imei and oaid through ApiManager.attributeHuawei. attribute runs the query,
 * reads columns by fixed index and calls upload. Its finally block always clears the manager's
 * Huawei requesting flag and closes the cursor, including on early returns and swallowed
 * exceptions.
 */
package com.dalnotra.attribution.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.dalnotra.attribution.AttributionConfig
import com.dalnotra.attribution.AttributionSdk
import com.dalnotra.attribution.api.ApiBaseListener
import com.dalnotra.attribution.api.ApiManager
import com.dalnotra.attribution.model.AttributionModel

object HwAdCallUtil {
    private const val TAG = "HwAdCallUtil"
    private const val PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5"
    /**
     * Column positions in the row; index 0 is never read, and INDEX_TRACKID is the highest index,
     * so it also serves as the minimum column-count check.
     */
    private const val INDEX_ENTER_AG_TIME = 1
    private const val INDEX_INSTALLED_FINISH_TIME = 2
    private const val INDEX_START_DOWNLOAD_TIME = 3
    private const val INDEX_TRACKID = 4
    /**
     * A null apiManager makes this a no-op, so no listener callback fires. Success needs isStatus
     * true; a null model or false status reports the fixed fail message, and onApiFailure passes
     * errMsg through.
     */
    private fun upload(
        context: Context,
        config: AttributionConfig?,
        imei: String,
        oaid: String,
        enterAgTime: String?,
        startDownloadTime: String?,
        installedFinishTime: String?,
        trackId: String?,
        apiManager: ApiManager?
    ) {
        apiManager?.attributeHuawei(config?.userId, imei, oaid, enterAgTime, startDownloadTime,
            installedFinishTime, trackId, object : ApiBaseListener<AttributionModel?>() {
                override fun onApiSuccess(model: AttributionModel?) {
                    if (model?.isStatus == true) {
                        SpUtil.getInstance(context).updateHuaweiAttributeSuccessTime()
                        config?.attributionListener?.onHuaweiAttrSuccess(model.channel)
                    } else {
                        config?.attributionListener?.onHuaweiAttrFail("huawei attr fail!")
                    }
                }

                override fun onApiFailure(errMsg: String?) {
                    config?.attributionListener?.onHuaweiAttrFail(errMsg)
                }
            })
    }

    fun attribute(context: Context, config: AttributionConfig?, imei: String, oaid: String, apiManager: ApiManager?) {
        val packageName = context.packageName
        val contentResolver = context.contentResolver
        val uri = Uri.parse(PROVIDER_URI)
        val selectionArgs = arrayOf(packageName)
        var cursor: Cursor? = null
        try {
            // The package name goes in selectionArgs with a null selection; a null cursor returns
            // early, and the finally block still runs.
            cursor = contentResolver.query(uri, null, null,
                selectionArgs, null, null) ?: return
            cursor.moveToFirst()
            // With 4 or fewer columns, index 4 does not exist, so the row is ignored; a 5-column
            // row passes.
            if (cursor.columnCount <= INDEX_TRACKID) {
                return
            }
            val enterAgTime = cursor.getString(INDEX_ENTER_AG_TIME)
            val installedFinishTime = cursor.getString(INDEX_INSTALLED_FINISH_TIME)
            val startDownloadTime = cursor.getString(INDEX_START_DOWNLOAD_TIME)
            val trackId = cursor.getString(INDEX_TRACKID)
            // A null or empty track id means there is nothing to attribute, so nothing is
            // uploaded.
            if (TextUtils.isEmpty(trackId)) {
                return
            }
            upload(
                context,
                config,
                imei,
                oaid,
                enterAgTime,
                startDownloadTime,
                installedFinishTime,
                trackId,
                apiManager
            )
        } catch (e: Exception) {
            // provider missing or unreadable: nothing to attribute
        } finally {
            AttributionSdk.getAttributionManger().setHuaweiRequesting(false)
            cursor?.close()
        }
    }
}
