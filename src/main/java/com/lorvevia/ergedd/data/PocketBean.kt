/*
 * Mirrors PocketAudioBean but carries album, album extra, purchase and video data instead of
 * audio.
 */
package com.lorvevia.ergedd.data

import com.lorvevia.ergedd.data.video.VideoModel

/**
 * All five payload fields default to null, so only viewType and type must be supplied.
 */
data class PocketBean(
        var viewType: Int,
        var type: Int,
        var pocketTitleBean: PocketTitleBean? = null,
        var album: Album? = null,
        var albumExtra: AlbumExtra? = null,
        var purchasedAlbumInfo: PurchasedAlbumInfo? = null,
        var videoModel: VideoModel? = null
)
