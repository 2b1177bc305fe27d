/*
 * Runs a block once, on the first resume after the given activity pauses, then removes itself;
 * destroy removes it too.
 */
package com.lorvevia.ergedd.util.permission

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ResumeLifecycleObserver(val fragmentActivity: FragmentActivity, val onResume: (() -> Unit)?) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        fragmentActivity.lifecycle.removeObserver(this)
    }

    var isPause = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        isPause = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // An observer added to an already resumed lifecycle gets ON_RESUME at once. This guard
        // skips that event, so only a resume that follows a pause counts.
        if (!isPause) {
            return
        }
        fragmentActivity.lifecycle.removeObserver(this)
        onResume?.invoke()
    }
}
