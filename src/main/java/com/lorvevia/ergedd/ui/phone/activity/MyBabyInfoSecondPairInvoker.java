/*
 * Kotlin two-argument callback for MyBabyInfoActivity: invoke casts both arguments to Boolean,
 * passes them in order to onReadMediaImagesResult and returns null; non-Boolean arguments throw
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

public final class MyBabyInfoSecondPairInvoker implements Function2 {
    public final MyBabyInfoActivity activity;

    public MyBabyInfoSecondPairInvoker(MyBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.onReadMediaImagesResult((Boolean) p1, (Boolean) p2);
        return null;
    }
}
