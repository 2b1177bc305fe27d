package com.lorvevia.ergedd.ui.phone.adapter.listener;

/**
 * Told when an animation has finished.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
