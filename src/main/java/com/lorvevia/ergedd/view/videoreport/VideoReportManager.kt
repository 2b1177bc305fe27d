/*
 * Caches the video report reasons fetched from the server and submits a report using one of them.
 * loadReasons replaces data only on a non-empty response, and preload fetches only while the cache
 * is empty. submit reads the cached entry at the chosen index, so reasons must be loaded before a
 * report can be sent.
 */
package com.lorvevia.ergedd.view.videoreport

import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.ContentReports
import com.lorvevia.ergedd.api.ReportAPI
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.VideoReportModel

object VideoReportManager {
    //选项 其他
    const val OTHER = 0
    val data = arrayListOf<VideoReportModel>() //举报的列表

    /**
     * An out-of-range index, including any index while data is empty, returns false instead of
     * throwing.
     */
    fun isOther(index : Int) : Boolean {
        if (index in 0 until data.size) {
            val itemData = data[index]
            return isOther(itemData)
        }
        return false
    }

    fun isOther(vrm : VideoReportModel) : Boolean {
        return vrm.id == OTHER;
    }

    fun loadReasons(callBack : ((ArrayList<VideoReportModel>?)->Unit)?) {
        RetrofitAdapter.getInstance().create(ReportAPI::class.java).reportReason().enqueue(object : BaseApiListener<java.util.ArrayList<VideoReportModel>>(){
            override fun onApiSuccess(res: java.util.ArrayList<VideoReportModel>?) {
                // A null or empty response leaves the cached list unchanged and passes the raw
                // result to the callback.
                if (res.isNullOrEmpty()) {
                    callBack?.invoke(res)
                    return
                }
                data.clear()
                data.addAll(res)
                callBack?.invoke(data)
            }
            override fun onApiFailure(errorMessage: ApiErrorMessage?) {
                callBack?.invoke(null)
            }
        })
    }

    fun preload() {
        if (!data.isNullOrEmpty()) {
            return
        }
        loadReasons(null)
    }

    /**
     * With an empty cache it returns without calling callback. Otherwise it sends the chosen
     * reason's id and title with the type video, and the callback receives a localized success
     * text or the error message.
     */
    fun submit(contentId : Int, selectIndex: Int, custom : String ="", callback : ((String)->Unit)) {
        val tempData = data
        if (tempData.isNullOrEmpty()) {
            return;
        }
        RetrofitAdapter.getInstance().create(ReportAPI::class.java).reports("video", contentId, tempData[selectIndex].id,tempData[selectIndex].title, custom).enqueue(object : BaseApiListener<ContentReports>() {
            override fun onApiSuccess(res: ContentReports?) {
                callback.let {
                    it.invoke(AppContext.getApplication().getString(R.string.report_submit_sucess))
                }
            }
            override fun onApiFailure(errorMessage: ApiErrorMessage) {
                callback.let {
                    it.invoke(errorMessage.message)
                }
            }
        })
    }


}
