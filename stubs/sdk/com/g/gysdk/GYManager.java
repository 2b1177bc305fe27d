// Stand-in for GeYan one-click sign-in (com.g.gysdk, not served by any registry). Init succeeds,
// but there is no operator gateway to ask for the phone number: pre-login always fails and
// one-click login without a pre-login result fails too, so the app falls back to phone number + SMS
// code. Callbacks arrive on the main thread, as from the real service.
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GYManager() {
    }

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void preInit(Context context) {
    }

    public void init(GyConfig config) {
        if (config.callBack != null) {
            mainHandler.post(() -> config.callBack.onSuccess(new GYResponse(0, "{\"errorCode\":0}", null)));
        }
    }

    public boolean isPreLoginResultValid() {
        return false;
    }

    public GyPreloginResult getPreLoginResult() {
        return null;
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        fail(callBack, GyErrorCode.PRE_LOGIN_FAILED, "pre-login failed: no operator gateway");
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        fail(callBack, GyErrorCode.NO_PRE_LOGIN_RESULT, "no valid pre-login result");
    }

    private void fail(GyCallBack callBack, GyErrorCode code, String message) {
        if (callBack != null) {
            String msg = "{\"errorCode\":" + code.value + ",\"errorMsg\":\"" + message + "\"}";
            mainHandler.post(() -> callBack.onFailed(new GYResponse(code.value, msg, null)));
        }
    }
}
