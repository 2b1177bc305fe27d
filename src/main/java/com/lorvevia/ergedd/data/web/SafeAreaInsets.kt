package com.lorvevia.ergedd.data.web

/**
 * Insets of the screen area the page must keep free, in pixels.
 */
data class SafeAreaInsets(
    var top: Int,
    var right: Int,
    var bottom: Int,
    var left: Int
)
