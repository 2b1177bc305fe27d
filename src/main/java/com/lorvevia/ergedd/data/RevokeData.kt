/*
 * Wraps a single mutable integer is_vip value.
 */
package com.lorvevia.ergedd.data

data class RevokeData(
    var is_vip: Int
)
