/*
 * Receives WeChat payment results. onCreate and onNewIntent pass each intent to the SDK, which
 * calls onResp, and the outcome becomes EventBus events and toasts before the activity finishes. A
 * successful payment also reloads the user so PayCheckEvent listeners see the updated account.
 * Incoming requests are ignored.
 */
package com.lorvevia.ergedd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.PayCheckEvent;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.event.PaySuccessEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends UIBaseActivity implements IWXAPIEventHandler {
    private final String logTag = "pay_result";
    private IWXAPI wxAPI;
    private static String loginCode;

    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    private void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                User.setCurrent(user);
                EventBus.getDefault().post(new PayCheckEvent(user));
            }

            @Override
            public void onFailed(ApiErrorMessage e) {
                // On failure the previous current user is posted, so listeners receive a
                // PayCheckEvent whether or not the reload worked.
                LogUtils.e(logTag, e.getMessage());
                EventBus.getDefault().post(new PayCheckEvent(User.getCurrent()));
            }
        });
    }

    private void showToast(String message) {
        // new Handler() binds to the calling thread's Looper and defers the toast until the
        // current callback has returned, after finish() has already been requested.
        new Handler().post(() -> {
            ToastUtils.showShort(message);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // An OK answer for any other command type posts nothing and only finishes.
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    EventBus.getDefault().post(new PaySuccessEvent());
                    requestUserInfo();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("用户已取消支付");
                // The failure codes are 2 for a user cancel and 1 for any other error.
                EventBus.getDefault().post(new PayFailEvent(2));
                break;
            default:
                showToast("支付失败,请重试");
                EventBus.getDefault().post(new PayFailEvent(1));
                break;
        }
        finish();
    }
}
