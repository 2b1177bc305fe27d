/*
 * Holds an API version number, an optional ApiWhiteList and an oaid_pem string.
 */
package com.lorvevia.ergedd.data

data class ApiVersion(
    val version: Int,
    var white_list: ApiWhiteList?,
    var oaid_pem: String,
)
