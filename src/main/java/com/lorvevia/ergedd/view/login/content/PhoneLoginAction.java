/*
 * A no-argument callback that calls onWechatLoginCancel on the held PhoneLoginFragment and then
 * returns null.
 */
package com.lorvevia.ergedd.view.login.content;

import kotlin.jvm.functions.Function0;

public final class PhoneLoginAction implements Function0 {
    public final PhoneLoginFragment fragment;

    public PhoneLoginAction(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.onWechatLoginCancel();
        return null;
    }
}
