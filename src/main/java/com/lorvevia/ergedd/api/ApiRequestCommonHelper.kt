/*
 * Shares one album request per id: callers asking for an id already in flight get the same
 * PublishSubject, which emits one ApiRequestResult and completes when the call succeeds or fails.
 * A PublishSubject does not replay, so a subscriber added after the result only sees completion.
 */
package com.lorvevia.ergedd.api

import com.lorvevia.ergedd.common.AppUrls
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.util.Utility
import io.reactivex.subjects.PublishSubject

/**
 * 类名：ApiRequestCommonHelper <p>
 * 包名：com.lorvevia.ergedd.api <p>
 * 描述：Api 请求 通用 集中帮助器 <p>
 */
object ApiRequestCommonHelper {
    data class ApiRequestResult<R>(val data:R? = null,val error:ApiErrorMessage? = null){

    }

    private val getAlbumByIdMap = hashMapOf<Int, PublishSubject<ApiRequestResult<Album>>>()

    fun getAlbumById(id: Int): PublishSubject<ApiRequestResult<Album>> {
        if(getAlbumByIdMap.containsKey(id)){
            return getAlbumByIdMap[id]!!
        }
        val subject = PublishSubject.create<ApiRequestResult<Album>>()
        // Registered before enqueueing so repeat calls made during the request reuse this subject.
        getAlbumByIdMap[id] = subject
        RetrofitAdapter.getInstance().create(VideoAPI::class.java).getAlbumByVideoId(
            id,
            Utility.getSensitiveStatus(),
            AppUrls.DEFAULT_AREA
        ).enqueue(object : BaseApiListener<Album>() {
            override fun onApiSuccess(album: Album?) {
                subject.onNext(ApiRequestResult(album))
                subject.onComplete()
                // Removed after completion so the next call for this id starts a new request.
                getAlbumByIdMap.remove(id)
            }

            override fun onApiFailure(error: ApiErrorMessage) {
                subject.onNext(ApiRequestResult(error = error))
                subject.onComplete()
                getAlbumByIdMap.remove(id)
            }
        })
        return subject
    }
}
