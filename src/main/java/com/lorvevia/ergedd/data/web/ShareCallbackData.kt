package com.lorvevia.ergedd.data.web

//所有分享
data class ShareCallbackData(
    var isSuccess: Boolean,
    var isCancelled: Boolean,
    var isErrorOccurred: Boolean
)
