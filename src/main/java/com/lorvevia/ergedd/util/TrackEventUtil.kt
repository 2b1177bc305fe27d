/*
 * Holds one shared TrackEventUtil, created on first access to instance under a synchronized lazy;
 * initView builds a TrackLogView on the App instance and a new log StringBuilder, replacing
 * earlier ones on each call.
 */
package com.lorvevia.ergedd.util

import android.app.Activity
import com.lorvevia.ergedd.App
import com.lorvevia.ergedd.view.TrackLogView
import kotlin.LazyThreadSafetyMode

class TrackEventUtil private constructor() {
    private var trackLogView: TrackLogView? = null
    var logBuilder: java.lang.StringBuilder? = null

    fun initView() {
        val app = App.getInstance()
        trackLogView = TrackLogView(app)
        logBuilder = StringBuilder()

    }

    fun addEvent(url: String) {
    }

    fun attachView(ac: Activity) {
    }

    fun clearText() {
    }


    companion object {
        val instance: TrackEventUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TrackEventUtil()
        }
    }

}
