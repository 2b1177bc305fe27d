/*
 * Keeps one global pair of login callbacks in an eagerly created singleton. Build collects the
 * pair, and builder() writes both onto that singleton, replacing what was there, null included.
 * Readers get the pair through getInstance().
 */
package com.lorvevia.ergedd.view.login.auto;

import com.lorvevia.ergedd.view.login.listener.LoginFailedCallback;
import com.lorvevia.ergedd.view.login.listener.LoginSuccessCallback;

/**
 * App-wide login listeners, told of every login besides the callbacks of the screen that started
 * it. Set once through {@link Build}.
 */
public class LoginAutoApi {

    private static final LoginAutoApi instance = new LoginAutoApi();

    private LoginSuccessCallback autoLoginSuccess;
    private LoginFailedCallback autoLoginFailed;

    public static LoginAutoApi getInstance() {
        return instance;
    }

    public LoginSuccessCallback getAutoLoginSuccess() {
        return autoLoginSuccess;
    }

    public LoginFailedCallback getAutoLoginFailed() {
        return autoLoginFailed;
    }

    public static class Build {
        private LoginSuccessCallback success;
        private LoginFailedCallback failed;

        public Build setSuccess(LoginSuccessCallback success) {
            this.success = success;
            return this;
        }

        public Build setFailed(LoginFailedCallback failed) {
            this.failed = failed;
            return this;
        }

        /**
         * Every call overwrites both callbacks, so a Build that sets only one of them clears the
         * other.
         */
        public LoginAutoApi builder() {
            instance.autoLoginSuccess = success;
            instance.autoLoginFailed = failed;
            return instance;
        }
    }
}
