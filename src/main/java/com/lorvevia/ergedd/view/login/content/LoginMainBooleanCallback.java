/*
 * Adapts a Kotlin one-argument function to LoginMainFragment.onAutoLoginResult by casting the
 * argument to Boolean and always returning null to the caller.
 */
package com.lorvevia.ergedd.view.login.content;

import kotlin.jvm.functions.Function1;

public final class LoginMainBooleanCallback implements Function1 {
    public final LoginMainFragment fragment;

    public LoginMainBooleanCallback(LoginMainFragment loginMainFragment) {
        this.fragment = loginMainFragment;
    }

    @Override
    public final Object invoke(Object tokenIsValid) {
        this.fragment.onAutoLoginResult((Boolean) tokenIsValid);
        return null;
    }
}
