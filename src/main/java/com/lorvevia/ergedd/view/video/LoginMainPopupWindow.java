/*
 * A full-screen login popup that holds three login panes (one-key with agreement, phone number,
 * and verification code) and shows one of them at a time. Calling showAsDropDown(View, boolean)
 * shows the window, registers it on EventBus, starts a pre-token fetch whose result picks the
 * first pane, and asks the server for last-login device info. The panes report back through
 * LoginGeneralHomeListener to switch pages, start WeChat login, or report success or failure.
 * WeChat outcomes arrive as EventBus events and are handled as login type 2. dismiss() plays the
 * slide-out animation if the slide-in was used, clears pane input and unregisters from EventBus.
 */
package com.lorvevia.ergedd.view.video;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.LoginDeviceInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.PriceRefreshEvent;
import com.lorvevia.ergedd.event.WeChatLoginFailEvent;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.helper.QuickLoginHelper;
import com.lorvevia.ergedd.net.manager.HttpCacheManager;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.auto.LoginAutoApi;
import com.lorvevia.ergedd.view.login.listener.LoginFailedCallback;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.ergedd.view.login.listener.LoginSuccessCallback;
import com.lorvevia.ergedd.view.login.view.LoginCodeView;
import com.lorvevia.ergedd.view.login.view.LoginMainView;
import com.lorvevia.ergedd.view.login.view.LoginPhoneView;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import kotlin.Unit;

public class LoginMainPopupWindow extends PopupWindow implements LoginGeneralHomeListener {

    private Activity mActivity;
    public static final String PHONE_LOGIN_OTHER_TAG = "other";
    private View shareContent;
    private LoginMainView loginMainView;
    private LoginPhoneView loginPhoneView;
    private LoginCodeView loginCodeView;
    private LoadingView rootLoading;
    private Animation mInAnimation, mOutAnimation;
    private String mSource;
    private LoginSuccessCallback loginSuccessCallback;
    private LoginFailedCallback loginFailedCallback;
    private boolean isShowAnim;
    private ScrollView scrollView;

    public LoginMainPopupWindow(Activity activity) {
        // The layout is inflated with no parent and fills the screen in both directions. mActivity
        // is set before init() because init() hands it to the panes and uses it to load the
        // animations.
        super(LayoutInflater.from(activity).inflate(R.layout.layout_login_pop, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity = activity;
        init();
    }

    /**
     * This only replaces the activity used later for toasts, WeChat and window placement. The
     * panes keep the activity they were given during init().
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    private String wechatSucFrom = PHONE_LOGIN_OTHER_TAG;

    private void init() {
        setClippingEnabled(false);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        //设置软键盘弹出模式
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // Resizing for the soft keyboard works together with scrollBottom(), which the panes call
        // to scroll the form back into view.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareContent = getContentView().findViewById(R.id.share_pop_content);
        loginMainView = getContentView().findViewById(R.id.one_key_view);
        loginPhoneView = getContentView().findViewById(R.id.phone_login_view);
        loginCodeView = getContentView().findViewById(R.id.phone_code_view);
        scrollView = getContentView().findViewById(R.id.scroll_layout);
        rootLoading = getContentView().findViewById(R.id.login_loading);
        loginMainView.setListener(this);
        loginPhoneView.setListener(this);
        loginPhoneView.setActivity(mActivity);
        loginCodeView.setListener(this);
        loginCodeView.setActivity(mActivity);

        mInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.pop_right_in);
        mOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.pop_right_out);
        // The window is removed only when the slide-out animation ends. When isShowAnim is set,
        // dismiss() just starts this animation. super.dismiss() is called here so the overridden
        // dismiss() does not run again.
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LoginMainPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //防止点击内容区域时，点击穿透关闭弹框
        View view = getContentView().findViewById(R.id.pop_content_layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //点击空白区域可消失弹框
        getContentView().setOnClickListener(v -> dismiss());

    }

    /**
     * The loading view stays up until the pre-token callback reaches requestTokenFinish(), which
     * hides it.
     */
    private void initMobileData() {
        rootLoading.showLoading();
        QuickLoginHelper.INSTANCE.fetchPreToken(1000, result -> handleTokenResult(result));
    }

    /**
     * The result is mapped so that a null result opens the one-key pane and any non-null string
     * opens the phone-number pane. It returns null to satisfy the Kotlin Unit return type of the
     * callback.
     */
    Unit handleTokenResult(String result) {
        requestTokenFinish(result == null);
        return null;
    }


    /**
     * On success the server's last-login info goes straight to the phone pane. Failures are
     * ignored, so the pane keeps whatever state it already had.
     */
    private void lastLoginInfo() {
        UserAPI userAPI = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        userAPI.lastLoginDeviceInfo().enqueue(new BaseApiListener<LoginDeviceInfo>() {

            @Override
            public void onApiSuccess(LoginDeviceInfo loginDeviceInfo) {
                loginPhoneView.lastLoginType(loginDeviceInfo);
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Always returns null. The last-login info reaches the phone pane through lastLoginInfo()
     * instead.
     */
    @Override
    public LoginDeviceInfo getLastLoginType() {
        return null;
    }

    /**
     * Both panes get the source before either is shown. agreementInfo() is called only on the
     * one-key path.
     */
    private void requestTokenFinish(boolean isQuickLoginAllowed) {
        loginMainView.setSource(mSource);
        loginPhoneView.setSource(mSource);
        if (isQuickLoginAllowed) {
            loginMainView.agreementInfo();
            // 协议询问框
            showView(loginMainView);
        } else {
            // 输入手机号
            showView(loginPhoneView);
        }
        rootLoading.hideLoading();
    }

    /**
     * Panes are matched by view id, so the three panes need distinct ids. Every pane that does not
     * match is set to GONE, so it takes up no layout space.
     */
    private void showView(View view) {
        View[] viewLists = {loginMainView, loginPhoneView, loginCodeView};
        for (int i = 0; i < viewLists.length; i++) {
            if (viewLists[i].getId() == view.getId()) {
                viewLists[i].setVisibility(View.VISIBLE);
            } else {
                viewLists[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void nextPage(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            showView(loginPhoneView);
        } else {
            loginCodeView.phoneNum(phoneNum);
            showView(loginCodeView);
        }
    }

    @Override
    public void scrollBottom(int paddingBottom) {
        if (scrollView != null) {
            // The scroll is posted to run 50 ms later instead of immediately. The argument is in
            // dp and converted to pixels first, so 20 becomes ScreenUtils.dp2px(20).
            new Handler().postDelayed(() -> scrollView.scrollTo(0, ScreenUtils.dp2px(paddingBottom)), 50);

        }
    }

    @Override
    public void onAgreeClick(int loginType, boolean isPrivacy, boolean isAgree) {
    }

    @Override
    public void wechatLoginAction(String source) {
        weChatLogin();
    }

    private void weChatLogin() {
        // If WeChat is missing, a toast is shown and nothing else happens. The onEventMainThread
        // handlers below treat the later success and failure events as WeChat results (type 2).
        if (!WeChatClient.getInstance(mActivity).isWXAppInstalled()) {
            ToastUtils.show(mActivity, R.string.weixin_login_not_installed, Toast.LENGTH_SHORT);
            return;
        }
        WeChatClient.getInstance(mActivity).login();
    }


    /**
     * The window is shown before isShowAnim is stored, and dismiss() reads that flag. Without the
     * animation, the root background is made transparent. The isRegistered check keeps repeated
     * shows from registering twice. Each show restarts both the token fetch and the last-login
     * request.
     */
    public void showAsDropDown(View anchor, boolean isShowAnim) {
        showAsDropDown(anchor);
        this.isShowAnim = isShowAnim;
        if (shareContent != null && isShowAnim) {
            shareContent.startAnimation(mInAnimation);
        } else {
            getContentView().setBackgroundColor(Color.TRANSPARENT);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initMobileData();
        lastLoginInfo();
        TrackSdk.onEvent("login", "login_show");
    }

    /**
     * These flags hide the status bar and the navigation bar, with sticky immersive mode and a
     * stable layout.
     */
    private static final int FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * When an activity is set, the anchor is ignored and the window sits at the bottom of the
     * activity's decor view. The window is shown non-focusable, the full-screen flags are applied,
     * and only then is focus enabled and applied through update().
     */
    @Override
    public void showAsDropDown(View anchor) {
        setFocusable(false);
        if (mActivity != null) {
            Window window = mActivity.getWindow();
            View decorView = window.getDecorView();
            super.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        } else {
            super.showAsDropDown(anchor);
        }
        getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
        //设置可以获得焦点
        setFocusable(true);
        //刷新状态
        update();
    }


    @Override
    public void dismiss() {
        if (isShowAnim) {
            shareContent.startAnimation(mOutAnimation);
        } else {
            super.dismiss();
        }
        if (loginCodeView != null) {
            loginCodeView.clearInfoState();
        }
        if (loginPhoneView != null) {
            loginPhoneView.clearInfoState();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    public void setSource(String source) {
        this.mSource = source;
    }


    @Override
    public void closeDialog() {
    }

    public void setLoginCallback(LoginSuccessCallback callback) {
        this.loginSuccessCallback = callback;
    }

    public void setLoginFailedCallback(LoginFailedCallback loginFailedCallback) {
        this.loginFailedCallback = loginFailedCallback;
    }

    @Override
    public void loginSuccess(int loginType, User user) {
        ToastUtils.show(mActivity, R.string.login_success, Toast.LENGTH_LONG);
        if (loginType != 2) {
            if (user == null) {
                return;
            }
            User.setCurrent(user);
            User.setTokens(user.getSid());
            // Both success callbacks run only once the pay records report ready, so listeners see
            // payment state that has already been fetched.
            PayRecordManager.getInstance().fetchRecords(new PayRecordManager.ReadyCallback() {
                @Override
                public void onReady() {
                    if (LoginAutoApi.getInstance().getAutoLoginSuccess() != null) {
                        LoginAutoApi.getInstance().getAutoLoginSuccess().loginSuccess(loginType, user);
                    }
                    if (loginSuccessCallback != null) {
                        loginSuccessCallback.loginSuccess(loginType, user);
                    }

                }
            });
            ShieldManager.sharedInstance().fetchShields(mActivity, new ShieldManager.LoadListener() {
                @Override
                public void onGetSuccess() {
                    // Only on success are the HTTP caches marked and RefreshEvent2 posted. Failure
                    // leaves things unchanged.
                    HttpCacheManager.sharedInstance().markAllCached();
                    EventBus.getDefault().post(new RefreshEvent2());
                }

                public void onGetFailure() {
                }
            });

            if (user.isVip()) {
                LoginUtil.xiaomiBlackList(mActivity, "add");
            } else {
                LoginUtil.xiaomiBlackList(mActivity, "remove");
            }
        } else {
            if (LoginAutoApi.getInstance().getAutoLoginSuccess() != null) {
                LoginAutoApi.getInstance().getAutoLoginSuccess().loginSuccess(loginType, user);
            }
            if (loginSuccessCallback != null) {
                loginSuccessCallback.loginSuccess(loginType, user);
            }
        }
    }

    @Override
    public void loginFailed(int loginType, String errorMsg) {
        if (loginFailedCallback != null) {
            loginFailedCallback.loginFailed(loginType, errorMsg);
        }
        if (LoginAutoApi.getInstance().getAutoLoginFailed() != null) {
            LoginAutoApi.getInstance().getAutoLoginFailed().loginFailed(loginType, errorMsg);
        }
    }

    @Override
    public void mobileLoginFail() {
        nextPage("");
    }


    /**
     * EventBus delivers onEventMainThread methods on the main thread. A success event is handled
     * as a type 2 login with the event's user and tracked as "weixin".
     */
    public void onEventMainThread(PriceRefreshEvent event) {
        loginSuccess(2, event.getUser());
        TrackSdk.onEvent("login", "login_success", null,
                null, null, "weixin", null);
    }

    /**
     * The error text is empty, so the tracked label formats to "weixin_".
     */
    public void onEventMainThread(WeChatLoginFailEvent event) {
        loginFailed(2, "");
        TrackSdk.onEvent("login", "login_fail",
                null, null, null,
                String.format("%s_%s", "weixin", ""), null);
    }


}
