/*
 * Wraps LoginPhoneView as a Kotlin no-argument callback; each invoke calls
 * onWechatAgreementRejected on the held view and returns null.
 */
package com.lorvevia.ergedd.view.login.view;

import kotlin.jvm.functions.Function0;

public final class LoginPhoneResetAction implements Function0 {
    public final LoginPhoneView loginPhoneView;


    public LoginPhoneResetAction(LoginPhoneView loginPhoneView) {
        this.loginPhoneView = loginPhoneView;
    }

    @Override
    public final Object invoke() {
        loginPhoneView.onWechatAgreementRejected();
        return null;
    }
}
