/*
 * Three nullable mutable strings defaulting to null, so CoinConfig() needs no arguments.
 */
package com.lorvevia.ergedd.data

data class CoinConfig(
    var entrance_point_ctl: String? = null,
    var entrance_point_icon: String? = null,
    var entrance_point_scheme: String? = null
)
