/*
 * Builds the lists shown in the pocket sections (favorite albums, favorite videos, downloaded
 * albums, watch history and purchased albums) and deletes entries chosen from them. Each local
 * loader reads its data on an RxJava io thread, drops shielded albums or videos, wraps each item
 * in a PocketBean tagged with a type code, and hands the list to the callback on the main thread.
 * The purchased list instead comes from a Retrofit call and is merged with the album returned by
 * ValidityAlbumUtil before wrapping. The delete methods pick beans by the same type codes and
 * report through OnActionDone, calling onActionFail when an exception is thrown.
 */
package com.lorvevia.ergedd.util

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorvevia.ergedd.api.AlbumAPI
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.AlbumExtra
import com.lorvevia.ergedd.data.FavoriteAlbum
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.PocketBean
import com.lorvevia.ergedd.data.PurAlbum
import com.lorvevia.ergedd.data.PurchasedAlbumInfo
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel
import com.lorvevia.ergedd.data.cache.CacheHelper
import com.lorvevia.ergedd.data.video.VideoModel
import com.lorvevia.ergedd.download.DownloadQueue
import com.lorvevia.ergedd.net.manager.ShieldManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The constructor is private, so callers go through instance; the class keeps no fields, and every
 * method works only from its arguments and the shared stores it queries.
 */
class VideoPocketManager private constructor() {
    /**
     * Merges the album from ValidityAlbumUtil into the purchased list, changing that same list in
     * place and returning it.
     */
    private fun checkPurchasedAlbumList(albumList: MutableList<PurchasedAlbumInfo>?): List<PurchasedAlbumInfo>? {
        val purchasedAlbumList = albumList as ArrayList<PurchasedAlbumInfo>
        var sendAlbumLongTimer: Long
        // With no validity album, the server list is returned untouched.
        val sendAlbum = ValidityAlbumUtil.getValidityAlbum() ?: return purchasedAlbumList
        var sendPurchasedAlbumInfo: PurchasedAlbumInfo? = null
        var albumValidityLongTimer: String? = null
        // Type 1 is handled as a video album and type 2 as an audio playlist; any other type
        // leaves sendPurchasedAlbumInfo null, so nothing is merged.
        if (sendAlbum.type == 1) {
            if (sendAlbum.videoAlbum != null) {
                sendPurchasedAlbumInfo = PurchasedAlbumInfo()
                albumValidityLongTimer = formatVideoAlbumInfo(sendPurchasedAlbumInfo, sendAlbum.videoAlbum)
            }
        } else if (sendAlbum.type == 2 && sendAlbum.audioAlbum != null) {
            sendPurchasedAlbumInfo = PurchasedAlbumInfo()
            albumValidityLongTimer = formatAudioAlbumInfo(sendPurchasedAlbumInfo, sendAlbum.audioAlbum)
        }
        // The format helpers return an empty string when their input is null, and that empty value
        // also skips the merge.
        if (sendPurchasedAlbumInfo != null && !TextUtils.isEmpty(albumValidityLongTimer)) {
            var isBuyed = false
            // A match requires both data_type and data_id to be equal; the loop does not stop at
            // the first match, so every matching entry is checked and may be updated.
            for (purchasedAlbumInfo in purchasedAlbumList) {
                if (sendPurchasedAlbumInfo.data_type == purchasedAlbumInfo.data_type
                    && sendPurchasedAlbumInfo.data_id == purchasedAlbumInfo.data_id
                ) {
                    purchasedAlbumInfo.data
                    val albumValidityTimer: String? = purchasedAlbumInfo.updated_at
                    if (!TextUtils.isEmpty(albumValidityTimer)) {
                        // Both sides are parsed with the same day-only pattern, so the comparison
                        // below works in whole days and ignores time of day.
                        val albumValidityLongTimer2 = TimeUtils.getDateFormatLong(albumValidityTimer, "yyyy-MM-dd")
                        sendAlbumLongTimer = TimeUtils.getDateFormatLong(albumValidityLongTimer, "yyyy-MM-dd")
                        LogUtils.e("timers", "sendAlbumLongTimer : $sendAlbumLongTimer ; albumValidityLongTimer : $albumValidityTimer")
                        // The gifted album outlasts the purchased one, so its data replaces the purchased entry's
                        if (sendAlbumLongTimer > albumValidityLongTimer2) {
                            LogUtils.e("timers", "赠送的专辑大于购买的专辑的有效期限")
                            purchasedAlbumInfo.setData(sendPurchasedAlbumInfo.realData)
                        }
                    }
                    isBuyed = true
                }
            }
            // When nothing matched, the album goes to the front, so it becomes the first
            // PocketBean and survives the five-item cap in getPurchasedList.
            if (!isBuyed) {
                purchasedAlbumList.add(0, sendPurchasedAlbumInfo)
            }
        }
        return purchasedAlbumList
    }

    /**
     * Fills info as a "playlists" record whose data is the playlist serialized to JSON, and
     * returns the playlist's validity string.
     */
    private fun formatAudioAlbumInfo(info: PurchasedAlbumInfo?, album: AudioPlaylistModel?): String? {
        if (info != null && album != null) {
            info.app = "ergedd"
            info.data_type = "playlists"
            info.data_id = album.id
            info.status = 1
            // This writes into the passed model before it is serialized, so the JSON data carries
            // the validity as expires_at.
            album.expires_at = album.validity
            val albumJson: String = GsonUtils.getGson().toJson(album)
            info.setData(JsonParser().parse(albumJson).asJsonObject)
            return album.validity
        }
        return ""
    }

    /**
     * Same as formatAudioAlbumInfo but with data_type "albums" and data built from a PurAlbum copy
     * of the album.
     */
    private fun formatVideoAlbumInfo(info: PurchasedAlbumInfo?, album: Album?): String? {
        if (info != null && album != null) {
            info.app = "ergedd"
            info.data_type = "albums"
            info.data_id = album.id
            info.status = 1
            val albumInfo: PurAlbum = getPurAlbumInfo(album)
            val albumJson: String = GsonUtils.getGson().toJson(albumInfo)
            info.setData(JsonParser().parse(albumJson).asJsonObject)
            return album.validity
        }
        return ""
    }

    /**
     * Converts an Album to a PurAlbum by a Gson round trip: fields with matching JSON names are
     * copied and the rest are dropped, then expires_at is set from validity.
     */
    private fun getPurAlbumInfo(album: Album): PurAlbum {
        val gson: Gson = GsonUtils.getGson()
        val albumJson: String = gson.toJson(album)
        val purAlbum = gson.fromJson(albumJson, PurAlbum::class.java)
        purAlbum.expires_at = album.validity
        return purAlbum
    }

    /**
     * Deletes the downloaded videos of every selected type-36 bean that has an albumExtra; if any
     * selected bean has viewType 20, all download tasks are also removed.
     */
    fun deleteChooseDownloadAlbums(pocketBeans: List<PocketBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            val needDeleteAlbums = ArrayList<AlbumExtra?>()
            var isAddAllTask = false
            for (bean in pocketBeans) {
                if (bean.type == 36) {
                    if (bean.albumExtra != null) {
                        needDeleteAlbums.add(bean.albumExtra)
                    }
                }
                if (bean.viewType == 20) {
                    isAddAllTask = true
                }
            }
            // Runs even when no bean qualified, passing an empty list.
            DeleteUtil.deleteDownloadVideosByAlbums(needDeleteAlbums)
            if (isAddAllTask) {
                deleteDownloadingTask()
            }
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    /**
     * Collects the albumExtra of each type-33 bean, nulls included, and deletes their history in
     * one call.
     */
    fun deleteChooseHistoryAlbums(pocketBeans: List<PocketBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            val needDeleteHihoryAlbums = ArrayList<AlbumExtra?>()
            for (bean in pocketBeans) {
                if (bean.type == 33) {
                    needDeleteHihoryAlbums.add(bean.albumExtra)
                }
            }
            DeleteUtil.deleteHistoryByAlbums(needDeleteHihoryAlbums)
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    /**
     * Deletes each selected type-34 video from videoDao by its id, one row at a time.
     */
    fun deleteChooseVideoCollections(pocketBeans: List<PocketBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            for (bean in pocketBeans) {
                if (bean.type == 34
                    && bean.videoModel != null
                ) {
                    LocalDatabaseHelper.getHelper().videoDao.deleteById(bean.videoModel!!.id)
                }
            }
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    /**
     * Removes every task DownloadHelper reports and then empties the default DownloadQueue, so
     * queued items are dropped as well as known tasks.
     */
    fun deleteDownloadingTask() {
        val downloadBeans = DownloadHelper.getDownloadBeans()
        for (downloadBean in downloadBeans) {
            DownloadHelper.removeTaskById(downloadBean.id)
        }
        DownloadQueue.getDefault().clear()
    }

    /**
     * Loads favorite albums as type-35 beans; block receives the list, or null if the query fails.
     */
    fun getCollectionAlbum(isAll: Boolean, block: (List<PocketBean>?) -> Any?) {
        val favoriteList = Observable.create<List<FavoriteAlbum>> { emitter ->
            val favoriteDao = LocalDatabaseHelper.getHelper().favoriteAlbumDao
            val queryBuilder = favoriteDao.queryBuilder()
            // Passing false sorts descending, so the most recently updated favorites come first
            // and are the ones kept by the preview cap.
            queryBuilder.orderBy("updateTime", false)
            emitter.onNext(queryBuilder.query())
        }
        favoriteList.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ entryDatas ->
                val pocketDatas = ArrayList<PocketBean>()
                for (entry in entryDatas) {
                    if (!ShieldManager.sharedInstance().isAlbumShielded(entry.id)) {

                        val pocketBean = PocketBean(
                            18,
                            35,
                            null,
                            entry.converseToAlbum(),
                            null,
                            null,
                            null
                        )
                        pocketDatas.add(pocketBean)
                    }

                    // The check runs after every entry, shielded or not: once the fifth bean is
                    // added the size is 5, which is more than 4, so the preview stops at five
                    // unless isAll is true.
                    if (pocketDatas.size > 4 && !isAll) break
                }
                block(pocketDatas)
            }) { throwable ->
                block(null)
            }
    }

    /**
     * Loads collected videos as type-34 beans, skipping a video when either it or its album is
     * shielded.
     */
    fun getCollectionVideo(isAll: Boolean, block: (List<PocketBean>?) -> Any?) {
        val favoriteList = Observable.create<List<VideoModel>> { emitter ->
            val entryDatas = CacheHelper
                .getVideoCollection()
            emitter.onNext(entryDatas)
        }
        favoriteList.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ entryDatas ->
                val pocketDatas = ArrayList<PocketBean>()
                for (entry in entryDatas) {
                    if (!ShieldManager.sharedInstance().isVideoShielded(entry.id) && !ShieldManager.sharedInstance().isAlbumShielded(entry.albums.id)) {
                        val pocketBean = PocketBean(
                            18,
                            34,
                            null,
                            null,
                            null,
                            null,
                            entry
                        )
                        pocketDatas.add(pocketBean)
                    }

                    // Same five-item preview cap as in getCollectionAlbum.
                    if (pocketDatas.size > 4 && !isAll) break
                }
                block(pocketDatas)
            }) { throwable ->
                block(null)
            }
    }

    /**
     * Loads downloaded albums as type-36 beans carrying the AlbumExtra, filtered only by album
     * shielding.
     */
    fun getDownloadVideo(isAll: Boolean, block: (List<PocketBean>?) -> Any?) {
        val favoriteList = Observable.create<List<AlbumExtra>> { emitter ->
            val entryDatas = CacheHelper
                .getLocalAlbumDownloadData()
            emitter.onNext(entryDatas)
        }
        favoriteList.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ entryDatas ->
                val pocketDatas = ArrayList<PocketBean>()
                for (entry in entryDatas) {
                    if (!ShieldManager.sharedInstance().isAlbumShielded(entry.getmAlbum().id)) {
                        val pocketBean = PocketBean(
                            18,
                            36,
                            null,
                            null,
                            entry,
                            null,
                            null
                        )
                        pocketDatas.add(pocketBean)
                    }

                    if (pocketDatas.size > 4 && !isAll) break
                }
                block(pocketDatas)
            }) { throwable ->
                block(null)
            }
    }

    /**
     * Loads history as type-33 beans; an entry is dropped when its album's last_Video or the album
     * itself is shielded.
     */
    fun getHistoryVideo(isAll: Boolean, block: (List<PocketBean>?) -> Any?) {
        val favoriteList = Observable.create<List<AlbumExtra>> { emitter ->
            val entryDatas = CacheHelper
                .getLocalAlbumHistoryDataAndExtra()
            emitter.onNext(entryDatas)
        }
        favoriteList.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ entryDatas ->
                val pocketDatas = ArrayList<PocketBean>()
                for (entry in entryDatas) {
                    if (!ShieldManager.sharedInstance().isVideoShielded(entry.getmAlbum().last_Video.id)
                        && !ShieldManager.sharedInstance().isAlbumShielded(entry.getmAlbum().id)
                    ) {
                        val pocketBean = PocketBean(
                            18,
                            33,
                            null,
                            null,
                            entry,
                            null,
                            null
                        )
                        pocketDatas.add(pocketBean)
                    }

                    if (pocketDatas.size > 4 && !isAll) break
                }
                block(pocketDatas)
            }) { throwable ->
                block(null)
            }
    }

    /**
     * Unlike the local loaders, this fetches over the network and delivers on the Retrofit
     * callback; block may be null, and any exception it throws is swallowed.
     */
    fun getPurchasedList(isAll: Boolean, block: ((List<PocketBean>?) -> Any?)?) {
        val apiInterface = RetrofitAdapter.getInstance().create(AlbumAPI::class.java)
        val call = apiInterface.getMyPurchasedList("albums")
        call.enqueue(object : BaseApiListener<List<PurchasedAlbumInfo>>() {
            override fun onApiSuccess(albums: List<PurchasedAlbumInfo>) {
                // The safe cast yields null if the response list is not mutable, and
                // checkPurchasedAlbumList receives that null.
                val data = checkPurchasedAlbumList(albums as? MutableList<PurchasedAlbumInfo>)
                val pocketDatas = ArrayList<PocketBean>()
                if (data != null) for (purchasedAlbumInfo in data) {
                    val pocketBean = PocketBean(
                        18,
                        37,
                        null,
                        null,
                        null,
                        purchasedAlbumInfo,
                        null
                    )
                    pocketDatas.add(pocketBean)
                    // The cap check sits right after the add, so at most five type-37 beans are
                    // built when isAll is false.
                    if (pocketDatas.size > 4 && !isAll) break
                }
                try {
                    if (block != null) block(pocketDatas)
                } catch (e: Exception) {
                }
            }

            override fun onApiFailure(message: ApiErrorMessage) {
                try {
                    if (block != null) block(null)
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Deletes the favorite row of each type-35 bean by its album id.
     */
    fun removeFavoriteAlbums(pocketBeans: List<PocketBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            var i = 0
            val size = pocketBeans.size
            while (i < size) {
                if (pocketBeans[i].type == 35) {
                    LocalDatabaseHelper.getHelper().favoriteAlbumDao.deleteById(pocketBeans[i].album?.id)
                }
                i++
            }
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    fun removeFavoriteAlbumsAll(onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            // A delete builder with no where clause removes every row in the favorite album table.
            LocalDatabaseHelper.getHelper().favoriteAlbumDao.deleteBuilder().delete()
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    fun removeFavoriteVideoAll(onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            // Clears the whole videoDao table, the same table deleteChooseVideoCollections deletes
            // from by id.
            LocalDatabaseHelper.getHelper().videoDao.deleteBuilder().delete()
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    companion object {
        /**
         * The synchronized lazy delegate creates the single instance on first access, even when
         * several threads reach it at once.
         */
        val instance: VideoPocketManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { VideoPocketManager() })
    }
}
