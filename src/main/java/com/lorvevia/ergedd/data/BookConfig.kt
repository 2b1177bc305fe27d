/*
 * Immutable data holder with one nullable string; callers must handle null.
 */
package com.lorvevia.ergedd.data

data class BookConfig(
    val bg_melody: String?
)
