/*
 * Kotlin two-argument callback for MyBabyInfoActivity: invoke casts both arguments to Boolean,
 * passes them in order to onReadStorageResult and returns null; non-Boolean arguments throw
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

public final class MyBabyInfoFirstPairInvoker implements Function2 {
    public final MyBabyInfoActivity activity;

    public MyBabyInfoFirstPairInvoker(MyBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.onReadStorageResult((Boolean) p1, (Boolean) p2);
        return null;
    }
}
