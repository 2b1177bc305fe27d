package com.lorvevia.ergedd.view.login.listener;

/**
 * Told when the login screen goes away, whatever the outcome.
 */
public interface LoginDismissCallback {
    void dismiss();
}
