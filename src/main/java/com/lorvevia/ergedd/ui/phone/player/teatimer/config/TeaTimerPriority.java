/*
 * Decides which rule a TeaTimerQueue uses to pick a timer.
 */
package com.lorvevia.ergedd.ui.phone.player.teatimer.config;

// 降序
public enum TeaTimerPriority {
    HIGH,
    NORMAL,
    LOW
}
