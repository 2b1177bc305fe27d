package com.lorvevia.ergedd.track

/**
 * Shortens a text (an error reason, an album name) for a tracking event, by the same rule as
 * TrackState.truncate: null gives "", longer texts keep their first 20 characters.
 */
class ErrorReasonFormatter {
    companion object {
        @JvmStatic
        fun truncate(reason: String?): String {
            return TrackState.truncate(reason)
        }
    }
}
