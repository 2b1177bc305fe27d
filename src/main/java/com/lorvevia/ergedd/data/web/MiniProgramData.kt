package com.lorvevia.ergedd.data.web

//分享小程序（小程序原 ID 和该页面的 path）
data class MiniProgramData(
    var original_id: String?,
    var path: String?
)
