/*
 * Serializable test whose two picked answers and result are assigned after construction.
 */
package com.lorvevia.ergedd.data

import java.io.Serializable

data class CharacterTest(
    val id: Int = 0,
    val title: String,
    val answer: ArrayList<CharacterChoice> = arrayListOf<CharacterChoice>()
) : Serializable {
    /**
     * These are body properties, so equals, hashCode and copy ignore them.
     */
    var answer1: CharacterChoice? = null
    var answer2: CharacterChoice? = null
    var result: Character? = null
}
