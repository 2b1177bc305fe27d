/*
 * Serializable record of id, title, cover and uri; id defaults to zero.
 */
package com.lorvevia.ergedd.data

import java.io.Serializable

data class Character(
    val id: Int = 0,
    val title: String,
    val cover: String,
    val uri: String
) : Serializable
