/*
 * Open request: a required integer type and an optional URL.
 */
package com.lorvevia.ergedd.data.web

data class OpenData(
    var type: Int,
    var url: String?

)
