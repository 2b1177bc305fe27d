/*
 * Adapts a Kotlin one-argument function to LoginMainFragment.onPreLoginResult by casting the
 * argument to String and always returning null to the caller.
 */
package com.lorvevia.ergedd.view.login.content;

import kotlin.jvm.functions.Function1;

public final class LoginMainStringCallback implements Function1 {
    public final LoginMainFragment fragment;

    public LoginMainStringCallback(LoginMainFragment loginMainFragment) {
        this.fragment = loginMainFragment;
    }

    @Override
    public final Object invoke(Object errorMessage) {
        this.fragment.onPreLoginResult((String) errorMessage);
        return null;
    }
}
