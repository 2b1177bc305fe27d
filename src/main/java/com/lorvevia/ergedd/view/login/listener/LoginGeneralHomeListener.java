/*
 * Callbacks from the login pages to their host: page moves, agreement and WeChat actions, login
 * outcomes, closing, and a query for the last login used.
 */
package com.lorvevia.ergedd.view.login.listener;

import com.lorvevia.ergedd.data.LoginDeviceInfo;
import com.lorvevia.ergedd.data.User;

/**
 * What the login pages report to the screen that hosts them.
 */
public interface LoginGeneralHomeListener {
    void nextPage(String phone);

    void scrollBottom(int reverse);

    void onAgreeClick(int state, boolean isLongButton, boolean force);

    void wechatLoginAction(String mode);

    void mobileLoginFail();

    void loginSuccess(int loginType, User user);

    void loginFailed(int loginType, String errorMsg);

    void closeDialog();

    LoginDeviceInfo getLastLoginType();
}
