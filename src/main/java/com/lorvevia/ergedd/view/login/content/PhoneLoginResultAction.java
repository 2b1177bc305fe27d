/*
 * A one-argument callback that casts its argument to Boolean, passes it to the held
 * PhoneLoginFragment's onWechatAgreementResult and returns null; a non-Boolean argument fails the
 * cast.
 */
package com.lorvevia.ergedd.view.login.content;

import kotlin.jvm.functions.Function1;

public final class PhoneLoginResultAction implements Function1 {
    public final PhoneLoginFragment fragment;

    public PhoneLoginResultAction(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object agree) {
        this.fragment.onWechatAgreementResult((Boolean) agree);
        return null;
    }
}
