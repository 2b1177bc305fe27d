package com.lorvevia.ergedd.data.goods

import com.blankj.utilcode.util.ColorUtils

data class AbilityTags(val id: Int, val name: String, val color: String) {
    /**
     * Parsed tag color; light gray when the color string cannot be parsed.
     */
    val realColor: Int by lazy {
        // Runs once, on first access; an unparsable color falls back instead of throwing.
        try {
            ColorUtils.string2Int(color)
        } catch (e: Exception) {
            -0x333334
        }
    }

}
