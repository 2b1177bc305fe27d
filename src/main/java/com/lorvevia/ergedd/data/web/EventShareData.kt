/*
 * Share request fields, with separate moment title, icon and URL plus a mini-program id and path;
 * all nullable.
 */
package com.lorvevia.ergedd.data.web

data class EventShareData(
    var type: Int?,
    var title: String?,
    var des: String?,
    var momentTitle: String?,
    var momentIcon: String?,
    var icon: String?,
    var url: String?,
    var momentUrl: String?,
    var original_id: String?,
    var path: String?,
    var source: String?
)
