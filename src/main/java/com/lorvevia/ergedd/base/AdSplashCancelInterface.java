package com.lorvevia.ergedd.base;

/**
 * Marks an activity that must not be covered by the splash shown on a return from the
 * background (ActivityLifecycleTracker leaves such activities out).
 */
public interface AdSplashCancelInterface {
}
