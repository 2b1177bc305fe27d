/*
 * Kotlin one-argument callback: invoke casts its argument to String, hands it to
 * LoginDialogActivity.initPagesForSource on the stored activity and returns null.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function1;

public final class LoginDialogStringInvoker implements Function1 {
    public final LoginDialogActivity activity;

    public LoginDialogStringInvoker(LoginDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        this.activity.initPagesForSource((String) p1);
        return null;
    }
}
