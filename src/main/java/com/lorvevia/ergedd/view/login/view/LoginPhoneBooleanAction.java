/*
 * Wraps LoginPhoneView as a Kotlin one-argument callback: invoke casts its argument to Boolean,
 * which fails with ClassCastException for other types, and calls onPhoneAgreementAccepted.
 */
package com.lorvevia.ergedd.view.login.view;

import kotlin.jvm.functions.Function1;

public final class LoginPhoneBooleanAction implements Function1 {
    public final LoginPhoneView loginPhoneView;


    public LoginPhoneBooleanAction(LoginPhoneView loginPhoneView) {
        this.loginPhoneView = loginPhoneView;
    }

    @Override
    public final Object invoke(Object agree) {
        loginPhoneView.onPhoneAgreementAccepted((Boolean) agree);
        return null;
    }
}
