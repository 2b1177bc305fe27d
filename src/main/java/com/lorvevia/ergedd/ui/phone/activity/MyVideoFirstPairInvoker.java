/*
 * Kotlin two-argument callback: invoke casts both arguments to Boolean, passes them in order to
 * MyVideoActivity.onUploadAllowed and returns null; non-Boolean arguments throw
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

public final class MyVideoFirstPairInvoker implements Function2 {
    public final MyVideoActivity activity;

    public MyVideoFirstPairInvoker(MyVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.onUploadAllowed((Boolean) p1, (Boolean) p2);
        return null;
    }
}
