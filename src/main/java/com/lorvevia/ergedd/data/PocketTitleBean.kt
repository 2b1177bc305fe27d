/*
 * Mutable section-title holder with a title, icon and empty-image drawable IDs (both default 0),
 * and a show-all flag.
 */
package com.lorvevia.ergedd.data

import androidx.annotation.DrawableRes

data class PocketTitleBean(
    var title: String,
    @DrawableRes var iconRes: Int = 0,
    @DrawableRes var emptyImgRes: Int = 0,
    var showAll: Boolean = false
)
