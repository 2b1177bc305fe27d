/*
 * Wraps LoginPhoneView as a Kotlin no-argument callback; each invoke calls
 * onPhoneAgreementRejected on the held view and returns null.
 */
package com.lorvevia.ergedd.view.login.view;

import kotlin.jvm.functions.Function0;

public final class LoginPhoneStartAction implements Function0 {
    public final LoginPhoneView loginPhoneView;


    public LoginPhoneStartAction(LoginPhoneView loginPhoneView) {
        this.loginPhoneView = loginPhoneView;
    }

    @Override
    public final Object invoke() {
        loginPhoneView.onPhoneAgreementRejected();
        return null;
    }
}
