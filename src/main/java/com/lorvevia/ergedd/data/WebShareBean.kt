/*
 * Mutable bundle of share fields, all nullable strings, so any of them may be absent.
 */
package com.lorvevia.ergedd.data

data class WebShareBean(
    var url: String?, var title: String?, var content: String?, var icon: String?//图标
    , var source: String?//来源
    , var momentTitle: String?//朋友圈title
)
