/*
 * Wraps LoginMainView as a Kotlin one-argument callback: invoking it casts the argument to Boolean
 * and passes it to onAgreementResult, returning null.
 */
package com.lorvevia.ergedd.view.login.view;

import kotlin.jvm.functions.Function1;

public final class LoginMainBooleanAction implements Function1 {
    public final LoginMainView loginMainView;


    public LoginMainBooleanAction(LoginMainView loginMainView) {
        this.loginMainView = loginMainView;
    }

    @Override
    public final Object invoke(Object isPass) {
        loginMainView.onAgreementResult((Boolean) isPass);
        return null;
    }
}
