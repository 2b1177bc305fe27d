package com.lorvevia.ergedd.view.login.content;

import com.lorvevia.ergedd.data.LoginDeviceInfo;

/**
 * A page of the login dialog: the dialog passes page changes, the keyboard, the last login and the
 * phone number on to each page through this.
 */
public interface KeyBoardInput {
    void showKeyBoard(int position, boolean showMainFragment);

    void hideKeyBoard();

    void hideLoadingView();

    void clearState();

    void lastLoginType(LoginDeviceInfo deviceInfo);

    void phoneNum(String phone);
}
