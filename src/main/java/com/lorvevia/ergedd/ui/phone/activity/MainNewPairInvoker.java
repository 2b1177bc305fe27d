/*
 * Kotlin two-argument callback: invoke casts both arguments to Boolean and passes them in order to
 * MainNewActivity.startSplashFlow, then returns null; non-Boolean arguments throw
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

public final class MainNewPairInvoker implements Function2 {
    public final MainNewActivity activity;

    public MainNewPairInvoker(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.startSplashFlow((Boolean) p1, (Boolean) p2);
        return null;
    }
}
