/*
 * Kotlin one-argument callback: invoke casts its argument to Boolean, forwards it to
 * MyAccountActivity.onShowSnackBar and returns null; a non-Boolean throws ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function1;

public final class MyAccountSingleFlagInvoker implements Function1 {
    public final MyAccountActivity activity;

    public MyAccountSingleFlagInvoker(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        this.activity.onShowSnackBar((Boolean) p1);
        return null;
    }
}
