/*
 * Implements every Animator.AnimatorListener callback as an empty method, so subclasses override
 * only the ones they need.
 */
package com.lorvevia.ergedd.view.togglebutton

import android.animation.Animator

open class DefaultAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
