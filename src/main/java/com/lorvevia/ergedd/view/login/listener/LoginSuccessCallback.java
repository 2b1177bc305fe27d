package com.lorvevia.ergedd.view.login.listener;

import com.lorvevia.ergedd.data.User;

/**
 * Told once a login has finished, with the login type (1 phone code, 2 WeChat, 3 one-tap) and the
 * user.
 */
public interface LoginSuccessCallback {
    void loginSuccess(int loginType, User user);
}
