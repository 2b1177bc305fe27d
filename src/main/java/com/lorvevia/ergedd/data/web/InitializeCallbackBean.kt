package com.lorvevia.ergedd.data.web

//初始化回调
data class InitializeCallbackBean(
    var version: Int,
    var deviceID: String,
    var deviceKey: String,
    var deviceModel: String,
    var osType: String,
    var deviceType: String,
    var osVersion: String,
    var authorization: String,
    var channel: String,
    var appVersion: String,
    var safeAreaInsets: SafeAreaInsets
)
