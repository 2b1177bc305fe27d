/*
 * Builds the pocket lists shown to the user and removes entries from them. Favorites, downloads
 * and play history are read from local storage on an io thread and handed to the caller's block on
 * the main thread. The purchased list comes from an API call and is merged with a locally held
 * gifted album. Each loader wraps models in PocketAudioBean, drops shielded items through
 * ShieldManager and, unless showAllData is true, stops at a cap. The delete methods gather each
 * bean's audioModel and report the outcome through OnActionDone.
 */
package com.lorvevia.ergedd.util

import android.text.TextUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonParser
import com.lorvevia.ergedd.api.AlbumAPI
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.RetrofitAdapter
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.PocketAudioBean
import com.lorvevia.ergedd.data.PurAlbum
import com.lorvevia.ergedd.data.PurchasedAlbumInfo
import com.lorvevia.ergedd.data.audio.AudioModel
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel
import com.lorvevia.ergedd.data.cache.CacheHelper
import com.lorvevia.ergedd.net.manager.ShieldManager

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers

import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

class AudioPocketManager private constructor() {

    /**
     * Merges the gifted album from ValidityAlbumUtil into the purchased list, changing the list in
     * place and returning it. A gift of type 1 or 2 with its matching album is turned into a
     * PurchasedAlbumInfo; any other type, a missing album or an empty validity leaves the list
     * untouched. An entry with the same data_type and data_id counts as already owned. With no
     * match, the gift is inserted at index 0, so a list of 3 becomes 4 with the gift first.
     */
    private fun checkPurchasedAlbumList(list: MutableList<PurchasedAlbumInfo>): MutableList<PurchasedAlbumInfo> {
        //这里只做本地判断，根据匹配到的专辑，来保留下正确的有效期
        val vipAlbumInfo = ValidityAlbumUtil.getValidityAlbum()
                ?: //没有赠送的专辑，不需要修改
                return list
        //构造基础对象
        var purchasedAlbumInfo: PurchasedAlbumInfo? = null
        //赠送的专辑有效期
        var sendAlbumValidityTime: String? = null
        //1为视频专辑，2为音频专辑
        when (vipAlbumInfo.type) {
            1 -> if (null != vipAlbumInfo.videoAlbum) {
                purchasedAlbumInfo = PurchasedAlbumInfo()
                sendAlbumValidityTime = formatVideoAlbumInfo(purchasedAlbumInfo, vipAlbumInfo.videoAlbum)
            }
            2 -> if (null != vipAlbumInfo.audioAlbum) {
                purchasedAlbumInfo = PurchasedAlbumInfo()
                sendAlbumValidityTime = formatAudioAlbumInfo(purchasedAlbumInfo, vipAlbumInfo.audioAlbum)
            }
        }
        if (null == purchasedAlbumInfo || TextUtils.isEmpty(sendAlbumValidityTime)) {
            //空的，不能修正数据
            return list
        }
        //赠送专辑的结束期限
        var sendAlbumLongTimer: Long = 0
        //原专辑结束期限
        var albumValidityLongTimer: Long = 0
        //是否原已经包含该专辑
        var isSendAlbumIsPurchaseAlbum = false
        //对已购列表先做判断
        list.forEach {
            //需要判断，赠送的专辑，是否与已购的专辑是同一个类型同一个专辑
            if (purchasedAlbumInfo.data_type == it.data_type
                    && purchasedAlbumInfo.data_id == it.data_id) {
                //判断赠送的专辑跟已购的专辑是否同类型同id
                val data = it.data
                val albumValidityTime = it.updated_at
                // An entry with an empty updated_at keeps its own data but still counts as owned,
                // so the gift is not added for it.
                if (!TextUtils.isEmpty(albumValidityTime)) {
                    //需要判断赠送的专辑，期限是否大于已购买的专辑期限，是则替换
                    albumValidityLongTimer = TimeUtils.getDateFormatLong(albumValidityTime, "yyyy-MM-dd")
                    // Both strings are parsed with the same yyyy-MM-dd pattern, so the two long
                    // values compare directly.
                    sendAlbumLongTimer = TimeUtils.getDateFormatLong(sendAlbumValidityTime, "yyyy-MM-dd")
                    LogUtils.e("timers", "sendAlbumLongTimer : $sendAlbumLongTimer ; albumValidityLongTimer : $albumValidityTime")
                    if (sendAlbumLongTimer > albumValidityLongTimer) {
                        //说明赠送的有效期是正确的
                        LogUtils.e("timers", "赠送的专辑大于购买的专辑的有效期限")
                        // Replaces the owned entry's data with the gift's while the entry keeps
                        // its position in the list.
                        it.setData(purchasedAlbumInfo.realData)
                    }
                }
                //显示已经购买，不添加赠送的专辑到已购列表中
                isSendAlbumIsPurchaseAlbum = true
            }
        }
        //只有不包含的时候才添加
        if (!isSendAlbumIsPurchaseAlbum) {
            list.add(0, purchasedAlbumInfo)
        }
        return list
    }

    /**
     * 格式化音频专辑
     */
    private fun formatAudioAlbumInfo(purchasedAlbumInfo: PurchasedAlbumInfo?, audioPlaylistModel: AudioPlaylistModel?): String? {
        if (null != purchasedAlbumInfo && null != audioPlaylistModel) {
            purchasedAlbumInfo.app = "ergedd"
            purchasedAlbumInfo.data_type = "playlists"
            purchasedAlbumInfo.data_id = audioPlaylistModel.id
            purchasedAlbumInfo.status = 1
            //设置赠送的有效日期
            audioPlaylistModel.expires_at = audioPlaylistModel.validity
            val jsonObject = GsonUtils.getGson().toJson(audioPlaylistModel)
            purchasedAlbumInfo.setData(JsonParser().parse(jsonObject).asJsonObject)
            return audioPlaylistModel.validity
        }
        return ""
    }

    /**
     * 格式化视频专辑
     */
    private fun formatVideoAlbumInfo(purchasedAlbumInfo: PurchasedAlbumInfo?, videoAlbum: Album?): String? {
        if (null != purchasedAlbumInfo && null != videoAlbum) {
            purchasedAlbumInfo.app = "ergedd"
            purchasedAlbumInfo.data_type = "albums"
            purchasedAlbumInfo.data_id = videoAlbum.id
            purchasedAlbumInfo.status = 1
            val purAlbumInfo = getPurAlbumInfo(videoAlbum)
            val jsonObject = GsonUtils.getGson().toJson(purAlbumInfo)
            purchasedAlbumInfo.setData(JsonParser().parse(jsonObject).asJsonObject)
            return videoAlbum.validity
        }
        return ""
    }

    /**
     * 根据Album借助PurAlbum的形式构建PurAlbum对象
     */
    private fun getPurAlbumInfo(videoAlbum: Album): PurAlbum? {
        //使用Gson来复制，省事
        val gson = GsonUtils.getGson()
        val toJson = gson.toJson(videoAlbum)
        val purAlbum: PurAlbum = gson.fromJson(toJson, PurAlbum::class.java) as PurAlbum
        //设置有效期
        purAlbum.expires_at = videoAlbum.validity
        return purAlbum
    }

    /**
     * 删除指定的已下载的音频
     */
    fun deleteChooseAudiosDownload(pocketBeans: List<PocketAudioBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            val allAudios: MutableList<AudioModel?> = mutableListOf()
            pocketBeans.forEach {
                allAudios.add(it.audioModel)
            }
            //删除已下载保存的音频数据
            DeleteUtil.deleteAudiosDownload(allAudios)
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    /**
     * 删除指定音频历史
     */
    fun deleteChooseAudiosHistory(pocketBeans: List<PocketAudioBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            val allAudios: MutableList<AudioModel?> = mutableListOf()
            pocketBeans.forEach {
                allAudios.add(it.audioModel)
            }
            //删除已历史保存的音频数据
            DeleteUtil.deleteAudiosHistory(allAudios)
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    /**
     * 删除指定音频历史
     */
    fun deleteChooseAudiosHistoryByPlayListId(pocketBeans: List<PocketAudioBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            val allAudios: MutableList<AudioModel?> = mutableListOf()
            pocketBeans.forEach {
                allAudios.add(it.audioModel)
            }
            //删除已历史保存的音频数据
            DeleteUtil.deleteAudioAlbumHistory(allAudios)
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    /**
     * 获取收藏的稍后听
     */
    fun getCollectionAlbum(showAllData: Boolean, block: (List<PocketAudioBean>?) -> Any?) {
        Observable.create(ObservableOnSubscribe<List<AudioModel?>> { emitter: ObservableEmitter<List<AudioModel?>> ->
            val localALbum: MutableList<AudioModel?> = LocalDatabaseHelper.getHelper().favoriteAudioDao.queryBuilder()
                    .orderBy("updateTime", false).query()
            emitter.onNext(localALbum)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe({ models ->
                    val pocketBeans: MutableList<PocketAudioBean> = mutableListOf()
                    for (model in models) {
                        // A missing or zero playlists id falls back to the model's own playlistId.
                        var playlistId = model!!.playlists?.id ?: 0
                        if (playlistId == 0) playlistId = model.playlistId
                        //判断这个屏蔽
                        val isAlbumShielded = ShieldManager.sharedInstance().isAudioAlbumShielded(model.id)
                        val isAudioShielded = ShieldManager.sharedInstance().isAudioShielded(playlistId)
                        // An item is kept only when neither shield check is true; shielded items
                        // do not count toward the cap.
                        if (!isAlbumShielded && !isAudioShielded) {
                            pocketBeans.add(PocketAudioBean(20, 39, null, model))
                        }
                        //这里需要判断一下是取首页显示的8个还是有多少取多少
                        if (showAllData.not() && pocketBeans.size >= AudioPocketManager.HOME_MAX_COUNT) {
                            break
                        }
                    }
                    block(pocketBeans)
                }, { t: Throwable? ->
                    block(null)
                })
    }

    /**
     * 获取下载的音频
     */
    fun getDownloadAudio(showAllData: Boolean, block: (List<PocketAudioBean>?) -> Any?) {
        Observable.create<List<AudioModel?>> { emitter: ObservableEmitter<List<AudioModel?>> ->
            emitter.onNext(CacheHelper.getLocalAudioDownloadData())
        }.subscribeOn(Schedulers.io()).observeOn(mainThread()).subscribe({ models ->
            val pocketBeans: MutableList<PocketAudioBean> = mutableListOf()
            for (model in models) {
                var playlistId = model!!.playlists?.id ?: 0
                if (playlistId == 0) playlistId = model.playlistId
                //判断这个屏蔽
                val isAlbumShielded = ShieldManager.sharedInstance().isAudioAlbumShielded(model.id)
                val isAudioShielded = ShieldManager.sharedInstance().isAudioShielded(playlistId)
                if (!isAlbumShielded && !isAudioShielded) {
                    pocketBeans.add(PocketAudioBean(20, 41, null, model))
                }
                //这里需要判断一下是取首页显示的8个还是有多少取多少
                if (showAllData.not() && pocketBeans.size >= AudioPocketManager.HOME_MAX_COUNT) {
                    break
                }
            }
            block(pocketBeans)
        }, { t: Throwable? ->
            block(null)
        })
    }

    /**
     * 获取历史的音频
     */
    fun getHistoryAudio(showAllData: Boolean, block: (List<PocketAudioBean>?) -> Any?) {
        Observable.create(ObservableOnSubscribe<List<AudioModel?>> { emitter: ObservableEmitter<List<AudioModel?>> ->
            emitter.onNext(CacheHelper.getLocalAudioData())
        }).subscribeOn(Schedulers.io()).observeOn(mainThread()).subscribe({ models ->
            val pocketBeans: MutableList<PocketAudioBean> = mutableListOf()
            for (model in models) {
                //判断这个屏蔽,历史音频只判断时候屏蔽专辑
                if (ShieldManager.sharedInstance().isAudioAlbumShielded(model!!.id).not()) {
                    pocketBeans.add(PocketAudioBean(20, 38, null, model))
                }
                //这里需要判断一下是取首页显示的8个还是有多少取多少
                if (showAllData.not() && pocketBeans.size >= AudioPocketManager.HOME_MAX_COUNT) {
                    break
                }
            }
            block(pocketBeans)
        }, { t: Throwable? ->
            block(null)
        })
    }

    /**
     * 获取赠送，已购的列表
     */
    fun getPurchasedList(showAllData: Boolean, block: ((List<PocketAudioBean>?) -> Any?)?) {
        RetrofitAdapter.getInstance().create(AlbumAPI::class.java)
                .getMyPurchasedList("playlists")
                .enqueue(object : BaseApiListener<List<PurchasedAlbumInfo>?>() {
                    override fun onApiFailure(errorMessage: ApiErrorMessage) {
                        try {
                            block?.invoke(null)
                        } catch (e: Exception) {
                        }
                    }

                    override fun onApiSuccess(result: List<PurchasedAlbumInfo>?) {
                        // A null or empty result goes straight to block(null), so no gifted album
                        // is shown when nothing was purchased.
                        if (result != null && !result.isEmpty()) {
                            //已购请求成功，需要对已购的数据进行操作
                            val checkLists = checkPurchasedAlbumList(result as MutableList<PurchasedAlbumInfo>)

                            //本地拼接赠送的已购专辑
                            val pocketBeans: MutableList<PocketAudioBean> = mutableListOf()
                            for (info in checkLists) {
                                pocketBeans.add(PocketAudioBean(18, 48, null, null, info))
                                // The preview cap here is 5, not HOME_MAX_COUNT, and it is counted
                                // after the gift may have been inserted first.
                                if (showAllData.not() && pocketBeans.size >= 5) {
                                    break
                                }
                            }
                            try {
                                block?.invoke(pocketBeans)
                            } catch (e: Exception) {
                            }
                        } else {
                            block?.invoke(null)
                        }
                    }
                })
    }

    /**
     * 取消收藏稍后听
     */
    fun removeFavoriteAlbums(pocketBeans: List<PocketAudioBean>, onActionDone: FavoriteActionUtil.OnActionDone) {
        try {
            val allAudios: MutableList<AudioModel?> = mutableListOf()
            pocketBeans.forEach {
                allAudios.add(it.audioModel)
            }
            for (i in pocketBeans.indices) {
                LocalDatabaseHelper.getHelper().favoriteAudioDao.deleteById(allAudios[i]?.id)
            }
            onActionDone.onActionSuc()
        } catch (e: Exception) {
            onActionDone.onActionFail()
        }
    }

    /**
     * 获取历史的音频专辑
     */
    fun getHistoryAudio(block: (List<PocketAudioBean>?) -> Any?) {
        Observable.create(ObservableOnSubscribe<List<AudioModel?>> { emitter: ObservableEmitter<List<AudioModel?>> ->
            emitter.onNext(CacheHelper.getLocalAudioAlbum())
        }).subscribeOn(Schedulers.io()).observeOn(mainThread()).subscribe({ models: List<AudioModel?> ->
            val pocketBeans: MutableList<PocketAudioBean> = mutableListOf()
            models.forEach {
                val isAlbumShielded = ShieldManager.sharedInstance().isAudioAlbumShielded(it!!.id)
                val isAudioShielded = ShieldManager.sharedInstance().isAudioShielded(it.playlistId.toString().toInt())
                if (!isAlbumShielded && !isAudioShielded) {
                    pocketBeans.add(PocketAudioBean(20, 38, null, it))
                }
            }
            block(pocketBeans)
        }, {
            block(null)
        })
    }

    companion object {
        /**
         * Created once on first access under a lock; with the private constructor, this is the
         * only way to obtain an instance.
         */
        val instance: AudioPocketManager by lazy(SYNCHRONIZED) {  AudioPocketManager() }
        /**
         * Preview cap for the favorites, download and history lists when showAllData is false.
         */
        const val HOME_MAX_COUNT = 8
    }
}
