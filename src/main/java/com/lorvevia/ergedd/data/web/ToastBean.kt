package com.lorvevia.ergedd.data.web

//toast提示
data class ToastBean(var text: String?)
