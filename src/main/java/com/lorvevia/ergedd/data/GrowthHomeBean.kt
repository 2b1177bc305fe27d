/*
 * Holds a title, an age and separate boy and girl entries, with every field nullable.
 */
package com.lorvevia.ergedd.data

data class GrowthHomeBean (
    val title: String?,
    val age: String?,
    val boy: GrowthHomeChildBean?,
    val girl: GrowthHomeChildBean?
)
