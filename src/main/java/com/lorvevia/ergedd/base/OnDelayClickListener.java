package com.lorvevia.ergedd.base;

import android.view.View;

/**
 * A click listener that lets through at most one click a second, so a quick double tap starts
 * one action only.
 */
public abstract class OnDelayClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000L;
    private long lastClickTime = 0L;

    public abstract void onDelayClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onDelayClick(v);
        }
    }
}
