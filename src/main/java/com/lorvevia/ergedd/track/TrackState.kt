/*
 * Process-wide mutable duration, position and source values, plus a helper that clips strings to
 * 20 characters.
 */
package com.lorvevia.ergedd.track

object TrackState {
    fun truncate(s: String?): String {
        return if (s == null) {
            ""
        } else if (s.length >= 20) s.substring(0, 20) else s
    }

    var duration = 0

    var position = 0

    var source = ""
}
