/*
 * Wraps LoginMainView as a Kotlin no-argument callback whose invoke calls onCloseRequested on the
 * held view and then returns null.
 */
package com.lorvevia.ergedd.view.login.view;

import kotlin.jvm.functions.Function0;

public final class LoginMainNoArgAction implements Function0 {
    public final LoginMainView loginMainView;


    public LoginMainNoArgAction(LoginMainView loginMainView) {
        this.loginMainView = loginMainView;
    }

    @Override
    public final Object invoke() {
        loginMainView.onCloseRequested();
        return null;
    }
}
