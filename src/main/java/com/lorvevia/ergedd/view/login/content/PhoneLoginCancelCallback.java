/*
 * Wraps PhoneLoginFragment.onPhoneAgreementCancel as a no-argument Kotlin function, passed to
 * agreementView.show as its second callback, that returns null.
 */
package com.lorvevia.ergedd.view.login.content;

import kotlin.jvm.functions.Function0;

public final class PhoneLoginCancelCallback implements Function0 {
    public final PhoneLoginFragment fragment;

    public PhoneLoginCancelCallback(PhoneLoginFragment phoneLoginFragment) {
        this.fragment = phoneLoginFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.onPhoneAgreementCancel();
        return null;
    }
}
