/*
 * Wraps LoginPhoneView as a Kotlin one-argument callback that casts its argument to Boolean and
 * forwards it to onWechatAgreementAccepted, returning null.
 */
package com.lorvevia.ergedd.view.login.view;

import kotlin.jvm.functions.Function1;

public final class LoginPhoneFlagAction implements Function1 {
    public final LoginPhoneView loginPhoneView;


    public LoginPhoneFlagAction(LoginPhoneView loginPhoneView) {
        this.loginPhoneView = loginPhoneView;
    }

    @Override
    public final Object invoke(Object agree) {
        loginPhoneView.onWechatAgreementAccepted((Boolean) agree);
        return null;
    }
}
