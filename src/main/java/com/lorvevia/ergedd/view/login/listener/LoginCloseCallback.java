package com.lorvevia.ergedd.view.login.listener;

/**
 * Told when the user closes the login screen without logging in.
 */
public interface LoginCloseCallback {
    void onClose();
}
