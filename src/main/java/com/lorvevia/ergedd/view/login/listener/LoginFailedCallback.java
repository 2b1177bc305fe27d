package com.lorvevia.ergedd.view.login.listener;

/**
 * Told when a login attempt fails, with the login type and the error message.
 */
public interface LoginFailedCallback {
    void loginFailed(int loginType, String errorMsg);
}
