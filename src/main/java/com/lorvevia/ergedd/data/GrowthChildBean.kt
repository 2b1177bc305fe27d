/*
 * Immutable record of one growth entry; unlike GrowthHomeChildBean, cover is a single String.
 */
package com.lorvevia.ergedd.data

data class GrowthChildBean(
    val content_grow_up: String,
    val content_rc: String,
    val cover: String,
    val id: Int,
    val sort: Int
)
