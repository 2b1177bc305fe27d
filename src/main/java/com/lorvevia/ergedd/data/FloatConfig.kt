/*
 * Mutable config of two Int fields and five nullable strings, none with defaults.
 */
package com.lorvevia.ergedd.data

data class FloatConfig(
        var id :Int,
        var title :String?,
        var entrance :String?,
        var icon :String?,
        var uri :String?,
        var type :Int,
        var apk_filter :String?
)
