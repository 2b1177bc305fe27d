package com.lorvevia.ergedd.view.video;

import kotlin.jvm.functions.Function1;

/**
 * Bridges a Kotlin one-argument callback to handleTokenResult. The argument must be a String or null,
 * or the cast throws. The result is always null.
 */
public final class LoginMainPopupWindowCallback implements Function1 {

    public final LoginMainPopupWindow loginPopupWindow;

    public LoginMainPopupWindowCallback(LoginMainPopupWindow loginMainPopupWindow) {
        this.loginPopupWindow = loginMainPopupWindow;
    }

    @Override
    public final Object invoke(Object result) {
        this.loginPopupWindow.handleTokenResult((String) result);
        return null;
    }
}
