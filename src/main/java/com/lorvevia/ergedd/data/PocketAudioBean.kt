/*
 * Pairs viewType and type with an optional title, audio model and purchase info.
 */
package com.lorvevia.ergedd.data

import com.lorvevia.ergedd.data.audio.AudioModel

/**
 * Every field after type defaults to null, so callers may pass only viewType and type.
 */
data class PocketAudioBean(
        var viewType: Int,
        var type: Int,
        var pocketTitleBean: PocketTitleBean? = null,
        var audioModel: AudioModel? = null,
        var purchasedAlbumInfo: PurchasedAlbumInfo? = null
)
