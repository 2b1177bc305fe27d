/*
 * A no-argument callback that asks the held LoginMainFragment to handle a close-dialog request
 * through onCloseDialogRequested, then returns null.
 */
package com.lorvevia.ergedd.view.login.content;

import kotlin.jvm.functions.Function0;

public final class LoginMainFragmentAction implements Function0 {
    public final LoginMainFragment fragment;

    public LoginMainFragmentAction(LoginMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.onCloseDialogRequested();
        return null;
    }
}
