/*
 * Receives WeChat SDK callbacks that arrive as intents. onCreate and onNewIntent hand each intent
 * to the API, which calls onReq for messages opened from WeChat or onResp for answers to sign-in,
 * share and mini-program launch requests. Results leave only as EventBus events, toasts or started
 * activities, and both callbacks finish the activity afterwards. The public static bindWechatState
 * decides whether a sign-in code goes out as a BindWechatEvent or through a full login by
 * LoginUtil.
 */
package com.lorvevia.ergedd.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.LogUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.ShareChannel;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.BindWechatEvent;
import com.lorvevia.ergedd.event.PriceRefreshEvent;
import com.lorvevia.ergedd.event.WeChatLoginFailEvent;
import com.lorvevia.ergedd.event.LoadingShowEvent;
import com.lorvevia.ergedd.event.PayCheckEvent;
import com.lorvevia.ergedd.event.ShareCancelEvent;
import com.lorvevia.ergedd.event.ShareSuccessEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends UIBaseActivity implements IWXAPIEventHandler {
    /**
     * Compared with resp.getType() in onResp, so a response is treated as sign-in or share by its
     * command type rather than by its Java class.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    /**
     * Static so it outlives this short-lived activity; while true, the next non-empty sign-in code
     * is posted as a BindWechatEvent instead of starting a login.
     */
    public static boolean bindWechatState = false;
    private IWXAPI wxAPI;
    private String logTag = "login_result";

    /**
     * Receives the code from a successful SendAuth answer. The bind path posts nothing but the
     * code. The login path first posts LoadingShowEvent so listeners can show progress, then
     * reports the outcome only through events and a toast.
     */
    private void login(String code) {
        // An empty code returns early; onResp clears the flag after every sign-in answer.
        if (bindWechatState) {
            if (TextUtils.isEmpty(code)) {
                return;
            }
            EventBus.getDefault().post(new BindWechatEvent(code));
            // Cleared once the code is posted, so later auth responses go through the normal
            // login again.
            bindWechatState = false;
            return;
        }
        EventBus.getDefault().post(new LoadingShowEvent());
        LoginUtil.login(this, code, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                PriceRefreshEvent event = new PriceRefreshEvent(user);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailed(ApiErrorMessage e) {
                EventBus.getDefault().post(new WeChatLoginFailEvent());
                showToast("登录失败:" + e.getMessage());
            }
        });
    }

    /**
     * Reloads the user and makes it current before posting PayCheckEvent; a failure is only
     * logged, so listeners get no PayCheckEvent in that case.
     */
    private void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                User.setCurrent(user);
                EventBus.getDefault().post(new PayCheckEvent(user));
            }

            @Override
            public void onFailed(ApiErrorMessage e) {
                LogUtils.e(logTag, e.getMessage());
            }
        });
    }

    private void showToast(@StringRes int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument, false, turns off the SDK's signature check.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest WeChat intent when the existing activity is
        // reused.
        setIntent(intent);
        wxAPI.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are routed by extInfo; any other request type just reloads
        // the user info.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req timeLineReq = (ShowMessageFromWX.Req) req;
            WXMediaMessage wxMsg = timeLineReq.message;
            // extInfo picks the target: "wechat" or an empty value opens the splash deep link in a
            // new task, a value containing "/karaoke" is dropped, and any other value becomes the
            // scheme parameter of a splash URL.
            WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
            String extInfo = obj.extInfo;
            if ("wechat".equals(extInfo)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("ergedd://ergedd/splash/"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(extInfo)) {
                if (!extInfo.contains("/karaoke")) { //过滤卡拉OK页面
                    // Reads the vip-paying flag and then resets it, so the message is swallowed
                    // only once. Example: vipPaying true sets the flag to false and nothing opens;
                    // a second such message then navigates like any other extInfo.
                    if (extInfo.contains("weixin_papay")) {
                        boolean vipPaying = AppPreferences.getInstance(AppContext.getApplication()).isVipPaying();
                        AppPreferences.getInstance(AppContext.getApplication()).setVipPaying(false);
                        if (!vipPaying) {
                            String url = "ergedd://splash?scheme_source=" + AppUrls.wxShareKey + "&scheme=" + extInfo;
                            Utility.parseTargetUrl(this, url);
                        }
                    } else {
                        String url = "ergedd://splash?scheme_source=" + AppUrls.wxShareKey + "&scheme=" + extInfo;
                        Utility.parseTargetUrl(this, url);
                    }
                }
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse("ergedd://ergedd/splash/"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            requestUserInfo();
        }
        // Runs on every path, including dropped karaoke messages.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Mini-program answers are only logged here, and the errCode switch below still runs for
        // them.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"
            // bind launchapp="handleLaunchApp"> 中的 app-parameter 属性

            Log.d("WX--->", "errCode:" + resp.errCode + "\n" + "" + extraData + "");
        }
        // Cancel on sign-in posts WeChatLoginFailEvent, and on share posts ShareCancelEvent. OK on
        // sign-in logs in or binds, and on share shows a toast and posts ShareSuccessEvent. Any
        // other errCode fails sign-in only, so a failed share posts nothing. Both share events
        // always name ShareChannel.Moment.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        EventBus.getDefault().post(new WeChatLoginFailEvent());
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        EventBus.getDefault().post(new ShareCancelEvent(ShareChannel.Moment));
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // Guards the cast: a type-1 answer that is not a SendAuth.Resp skips login
                        // but still clears bindWechatState below.
                        if (resp instanceof SendAuth.Resp) {
                            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                            final String code = sendAuthResp.code;
                            //把code发给第三方开发者
                            login(code);
                            Log.e("####","post WXLoginEvent");
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        showToast(R.string.msg_share_success);
                        EventBus.getDefault().post(new ShareSuccessEvent(ShareChannel.Moment));
                        break;
                }
                break;
            default:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        EventBus.getDefault().post(new WeChatLoginFailEvent());
                        break;
                }
                break;
        }
        // A sign-in answer ends a pending bind whatever its result (cancelled, denied, no code).
        if (resp.getType() == RETURN_MSG_TYPE_LOGIN) bindWechatState = false;
        finish();
    }

    private void showToast(String message) {
        ToastUtils.showShort(message);
    }
}
