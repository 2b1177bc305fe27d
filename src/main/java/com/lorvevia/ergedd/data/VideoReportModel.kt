/*
 * Immutable pair of an integer id and a title, both non-null.
 */
package com.lorvevia.ergedd.data

data class VideoReportModel(
    val id: Int,
    val title: String
)
