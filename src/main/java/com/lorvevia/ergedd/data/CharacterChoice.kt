/*
 * Serializable choice whose type is compared with the companion constants; the default 0 matches
 * neither, and cartoon starts empty.
 */
package com.lorvevia.ergedd.data

import java.io.Serializable

data class CharacterChoice(
    val id: Int = 0,
    val type: Int = 0,
    val title: String,
    val content: String,
    val cartoon: ArrayList<Character> = arrayListOf<Character>()
) : Serializable {
    companion object {
        const val TYPE_COLOR = 1
        const val TYPE_CHARACTER = 2
    }
}
