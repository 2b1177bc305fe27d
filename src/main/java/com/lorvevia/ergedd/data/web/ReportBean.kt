/*
 * Report payload: a type string plus l1, l2 and l3, all nullable.
 */
package com.lorvevia.ergedd.data.web

data class ReportBean(
    var type: String?,
    var l1: String?,
    var l2: String?,
    var l3: String?
)
