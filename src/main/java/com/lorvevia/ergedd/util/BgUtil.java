/*
 * Hands out one lazily created shared instance, and every caller gets the same light-grey drawable
 * object from it.
 */
package com.lorvevia.ergedd.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The placeholder shown behind a cover image while it loads.
 */
public class BgUtil {
    private static BgUtil instance;
    /**
     * One Drawable object is shared by all callers, so any change to its state shows wherever it
     * is drawn.
     */
    private final Drawable defaultBg = new ColorDrawable(0xFFF2F2F2);

    public static synchronized BgUtil getInstance() {
        if (instance == null) {
            instance = new BgUtil();
        }
        return instance;
    }

    public Drawable getDefaultBg() {
        return defaultBg;
    }
}
