/*
 * Wraps PhoneLoginFragment.onPhoneAgreementResult as a Kotlin one-argument function; the argument
 * is cast to Boolean, so a non-Boolean value throws ClassCastException.
 */
package com.lorvevia.ergedd.view.login.content;

import kotlin.jvm.functions.Function1;

public final class PhoneLoginAgreeCallback implements Function1 {
    public final PhoneLoginFragment fragment;

    public PhoneLoginAgreeCallback(PhoneLoginFragment phoneLoginFragment) {
        this.fragment = phoneLoginFragment;
    }

    @Override
    public final Object invoke(Object agree) {
        this.fragment.onPhoneAgreementResult((Boolean) agree);
        return null;
    }
}
