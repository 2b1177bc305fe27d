/*
 * Kotlin two-argument callback for MyAccountActivity: invoke casts both arguments to Boolean,
 * passes them in order to onHideSnackBarPicker and returns null; non-Boolean arguments throw
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

public final class MyAccountSwitchPairInvoker implements Function2 {
    public final MyAccountActivity activity;

    public MyAccountSwitchPairInvoker(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.onHideSnackBarPicker((Boolean) p1, (Boolean) p2);
        return null;
    }
}
