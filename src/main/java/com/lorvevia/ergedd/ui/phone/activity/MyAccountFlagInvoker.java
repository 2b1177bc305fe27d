/*
 * Kotlin one-argument callback: invoke casts its argument to Boolean, forwards it to
 * MyAccountActivity.onShowSnackBarPermission and returns null; a non-Boolean throws
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function1;

public final class MyAccountFlagInvoker implements Function1 {
    public final MyAccountActivity activity;

    public MyAccountFlagInvoker(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        this.activity.onShowSnackBarPermission((Boolean) p1);
        return null;
    }
}
