package com.lorvevia.ergedd.view.login.view;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback that casts its argument to String and passes it to onFetchPreTokenResult.
 */
public final class LoginMainStringAction implements Function1 {
    public final LoginMainView loginMainView;


    public LoginMainStringAction(LoginMainView loginMainView) {
        this.loginMainView = loginMainView;
    }

    @Override
    public final Object invoke(Object errorMessage) {
        loginMainView.onFetchPreTokenResult((String) errorMessage);
        return null;
    }
}
