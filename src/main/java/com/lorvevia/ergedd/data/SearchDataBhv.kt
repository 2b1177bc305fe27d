/*
 * Groups eight nullable string fields named in snake_case; every field may be null, so each read
 * needs a null check.
 */
package com.lorvevia.ergedd.data

data class SearchDataBhv(
    val bhv_detail: String?,
    val bhv_time: String?,
    val bhv_type: String?,
    val bhv_value: String?,
    val biz_id: String?,
    val id: String?,
    val ops_request_misc: String?,
    val request_id: String?
)
