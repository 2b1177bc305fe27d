/*
 * Runs the login screen as an activity. The static launchers keep the caller's callbacks in static
 * fields and start it. onCreate then shows a loading view while a quick-login pre-token fetch
 * runs, and asks the server for the last login device. The pages are built by showPages (reached
 * through initPagesForSource) into a pager the user cannot swipe: an optional main page, then the
 * phone page, then the phone-code page. Each page is also kept as a KeyBoardInput, so keyboard,
 * loading and last-login updates can go to all of them. Results come in through the
 * LoginGeneralHomeListener methods and two EventBus events, and are passed on to the static
 * callbacks.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;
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
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.PagerAdapter;
import com.lorvevia.ergedd.util.FixedSpeedScroller;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.auto.LoginAutoApi;
import com.lorvevia.ergedd.view.login.content.KeyBoardInput;
import com.lorvevia.ergedd.view.login.content.LoginMainFragment;
import com.lorvevia.ergedd.view.login.content.PhoneCodeLoginFragment;
import com.lorvevia.ergedd.view.login.content.PhoneLoginFragment;
import com.lorvevia.ergedd.view.login.listener.LoginCloseCallback;
import com.lorvevia.ergedd.view.login.listener.LoginDismissCallback;
import com.lorvevia.ergedd.view.login.listener.LoginFailedCallback;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.ergedd.view.login.listener.LoginSuccessCallback;
import com.lorvevia.ergedd.view.login.view.CustomViewPager;
import com.lorvevia.track.TrackSdk;
import com.dalnotra.attribution.AttributionSdk;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@SuppressLint("ValidFragment")
public class LoginDialogActivity extends UIBaseActivity implements LoginGeneralHomeListener, ViewPager.OnPageChangeListener {

    public CustomViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public LoadingView loadingView;
    public String source;
    public String loginMode = "quick";

    public ArrayList<KeyBoardInput> keyBoardInputs;
    /**
     * The callbacks are static, so they are shared by every instance. Each launch overwrites them,
     * and onDestroy clears them.
     */
    public static LoginSuccessCallback successCallback;
    public static LoginFailedCallback failedCallback;
    public static LoginDismissCallback dismissCallback;
    public static LoginCloseCallback closeCallback;
    public static boolean isDirectLogin;
    public LoginDeviceInfo lastLoginDeviceInfo;
    public boolean showMainFragment;
    /**
     * Stays -1 until the pager reports its first onPageSelected.
     */
    public int currentPage = -1;
    public boolean keyboardVisible = false;

    /**
     * deeplinkSource is not put on the intent, so initViews reads a null source for launches made
     * through this method.
     */
    public static void startLogin(Context context, LoginSuccessCallback loginSuccessCallback, LoginFailedCallback loginFailedCallback, LoginDismissCallback loginDismissCallback, LoginCloseCallback loginCloseCallback, String deeplinkSource, boolean direct) {
        successCallback = loginSuccessCallback;
        failedCallback = loginFailedCallback;
        dismissCallback = loginDismissCallback;
        closeCallback = loginCloseCallback;
        isDirectLogin = direct;
        context.startActivity(new Intent(context, LoginDialogActivity.class));
    }

    /**
     * The source travels as the "param_source" extra, which initViews reads back into the source
     * field.
     */
    public static void startLoginWithSource(Context context, LoginSuccessCallback loginSuccessCallback, LoginFailedCallback loginFailedCallback, LoginDismissCallback loginDismissCallback, LoginCloseCallback loginCloseCallback, String deepLinkSource, boolean direct) {
        successCallback = loginSuccessCallback;
        failedCallback = loginFailedCallback;
        dismissCallback = loginDismissCallback;
        closeCallback = loginCloseCallback;
        isDirectLogin = direct;
        Intent intent = new Intent(context, LoginDialogActivity.class);
        intent.putExtra("param_source", deepLinkSource);
        context.startActivity(intent);
    }


    public static LoginSuccessCallback getSuccessCallback() {
        return successCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_general_layout);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        initViews();
        // initViews runs first so that source is already filled in when this event is logged.
        TrackSdk.onEvent("login", "login_show", "", source);
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Returns null for Kotlin's Unit. A null source shows the main page too; any non-null source,
     * e.g. "push", shows only the two phone pages.
     */
    public Unit initPagesForSource(String deeplinkSource) {
        setupPagesForSource(deeplinkSource);
        return null;
    }

    private Unit setupPagesForSource(String deeplinkSource) {
        showPages(deeplinkSource == null);
        return null;
    }

    /**
     * Uses reflection to replace the ViewPager's private mScroller with a FixedSpeedScroller set
     * to 300. Any reflection error is swallowed, and the pager keeps its own scroller.
     */
    public final void setupViewPagerScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(this, new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.setmDuration(300);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This fires on every destroy, whether after a success, a close or a failure.
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
        // Clearing the statics stops this launch's callbacks from reaching a later launch.
        successCallback = null;
        failedCallback = null;
        dismissCallback = null;
        closeCallback = null;
        source = null;
        isDirectLogin = false;
    }

    /**
     * Pages created after this call do not get the push, but they can still read the value through
     * getLastLoginType.
     */
    public final void updateLastLoginType(LoginDeviceInfo deviceInfo) {
        lastLoginDeviceInfo = deviceInfo;

        if (keyBoardInputs == null) {
            return;
        }
        for (KeyBoardInput input : keyBoardInputs) {
            input.lastLoginType(deviceInfo);
        }
    }

    /**
     * fragmentList and keyBoardInputs are filled in the same order, so a pager index is also an
     * index into keyBoardInputs. With the main page shown: 0 main, 1 phone, 2 code. Without it: 0
     * phone, 1 code.
     */
    public final List<Fragment> createFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        LoginMainFragment mainFragment = new LoginMainFragment();
        mainFragment.setSource(source);
        mainFragment.setLoginAction(this);
        PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
        phoneLoginFragment.setSource(source);
        phoneLoginFragment.setListener(this);
        PhoneCodeLoginFragment phoneCodeLoginFragment = new PhoneCodeLoginFragment();
        phoneCodeLoginFragment.setListener(this);
        phoneCodeLoginFragment.setSource(source);
        if (showMainFragment) {
            fragmentList.add(mainFragment);
        }
        fragmentList.add(phoneLoginFragment);
        fragmentList.add(phoneCodeLoginFragment);
        keyBoardInputs = new ArrayList<>();
        if (showMainFragment) {
            keyBoardInputs.add(mainFragment);
        }
        keyBoardInputs.add(phoneLoginFragment);
        keyBoardInputs.add(phoneCodeLoginFragment);
        return fragmentList;
    }

    /**
     * Needs createFragments to have run first, because keyBoardInputs is iterated without a null
     * check.
     */
    public final void hideLoading() {
        for (KeyBoardInput input : keyBoardInputs) {
            input.hideLoadingView();
        }
    }

    public final void loginWithWeChat() {
        // If WeChat is not installed, shows a toast and clears each page's loading view. Otherwise
        // it hands off to WeChatClient.login and the activity stays open.
        if (!WeChatClient.getInstance(this).isWXAppInstalled()) {
            ToastUtils.show(this, R.string.weixin_login_not_installed, 0);
            hideLoading();
        } else {
            WeChatClient.getInstance(this).login();
        }
    }

    @Override
    public void scrollBottom(int reverse) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page gets the new position and whether the main page is present, since that
        // presence shifts every page's index by one.
        for (KeyBoardInput input : keyBoardInputs) {
            input.showKeyBoard(position, showMainFragment);
        }
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void mobileLoginFail() {
        // Moves to the next page with an empty phone number.
        nextPage("");
    }

    @Override
    public void wechatLoginAction(String mode) {
        // The mode is stored before the WeChat login starts.
        loginMode = mode;
        loginWithWeChat();
    }


    public final void startLoadingTimeout() {
        loadingView.showLoading();
        // Passes 1000 and a LoginDialogStringInvoker holding this activity. The loading view shown
        // here is hidden again in showPages.
        QuickLoginHelper.INSTANCE.fetchPreToken(1000, new LoginDialogStringInvoker(this));
    }

    public final void initViews() {
        viewPager = findViewById(R.id.rootViewpager);
        loadingView = findViewById(R.id.rootLoading);
        // Sliding is turned off, so only setCurrentItem calls such as nextPage change the page.
        viewPager.setSlidingEnable(false);
        viewPager.addOnPageChangeListener(this);
        if (getIntent() != null) {
            // The source must be read before startLoadingTimeout, because the pages built later
            // copy it.
            source = getIntent().getStringExtra("param_source");
        }
        setupViewPagerScroller();
        startLoadingTimeout();
        fetchLastLoginDevice();
    }

    public final void fetchLastLoginDevice() {
        UserAPI api = RetrofitUserAdapter.getInstance().create(UserAPI.class);
        // A failure or null data leaves lastLoginDeviceInfo unchanged.
        api.lastLoginDeviceInfo().enqueue(new BaseApiListener<LoginDeviceInfo>() {
            @Override
            public void onApiSuccess(LoginDeviceInfo data) {
                if (data != null) {
                    updateLastLoginType(data);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    @Override
    public void loginFailed(int loginType, String errorMsg) {
        // Tells both the caller's callback and LoginAutoApi's auto-login listener, then clears the
        // loading view on every page.
        if(failedCallback != null)failedCallback.loginFailed(loginType, errorMsg);
        if (LoginAutoApi.getInstance().getAutoLoginFailed() != null) {
            LoginAutoApi.getInstance().getAutoLoginFailed().loginFailed(loginType, errorMsg);
        }
        hideLoading();
    }

    @Override
    public void loginSuccess(final int loginType, final User user) {
        ToastUtils.show(this, R.string.login_success, 1);
        // Type 2 is what the WeChat PriceRefreshEvent handler passes, and it skips the session
        // setup below. For other types, a null user returns right after the toast and the screen
        // stays open.
        if(loginType != 2) {
            if(user == null) return;
            User.setCurrent(user);
            User.setTokens(user.getSid());
            TrackSdk.setUserId(user.getUid());
            // The success callbacks and finish wait until the pay records are ready, so the screen
            // stays up until that fetch reports back.
            PayRecordManager.getInstance().fetchRecords(new PayRecordManager.ReadyCallback() {
                @Override
                public void onReady() {
                    if (LoginAutoApi.getInstance().getAutoLoginSuccess() != null) {
                        LoginAutoApi.getInstance().getAutoLoginSuccess().loginSuccess(loginType, user);
                    }
                    if (getSuccessCallback() != null) {
                        getSuccessCallback().loginSuccess(loginType, user);
                    }
                    finish();
                }
            });
            // The shield fetch runs alongside the pay-record fetch. When it succeeds, every HTTP
            // cache is marked and RefreshEvent2 is posted.
            ShieldManager.sharedInstance().fetchShields(this, new ShieldManager.LoadListener() {
                @Override
                public void onGetSuccess() {
                    HttpCacheManager.sharedInstance().markAllCached();
                    EventBus.getDefault().post(new RefreshEvent2());
                }
            });
            AttributionSdk.getAttributionManger().trackOnce("register_callback");

            // The list is updated with "add" for a VIP and "remove" for anyone else.
            if (user.isVip()) {
                LoginUtil.xiaomiBlackList(this, "add");
            } else {
                LoginUtil.xiaomiBlackList(this, "remove");
            }
        } else {
            // For type 2, both listeners are told and the activity closes at once, without setting
            // the current user here.
            if (LoginAutoApi.getInstance().getAutoLoginSuccess() != null) {
                LoginAutoApi.getInstance().getAutoLoginSuccess().loginSuccess(loginType, user);
            }
            if (getSuccessCallback() != null) {
                getSuccessCallback().loginSuccess(loginType, user);
            }
            finish();
        }
    }

    @Override
    public void nextPage(String phone) {
        hideKeyboard();
        // Uses the pager's current item plus one as the keyBoardInputs index, so it must not be
        // called from the last page. For example, on page 0 the phone number goes to page 1, and
        // the pager jumps there without animating.
        int currentPage = viewPager.getCurrentItem();
        keyBoardInputs.get(currentPage + 1).phoneNum(phone);
        viewPager.setCurrentItem(currentPage + 1, false);
    }

    @Override
    public void onAgreeClick(int state, boolean isLongButton, boolean force) {
    }

    @Override
    public void closeDialog() {
        hideKeyboard();
        // Each page's state is cleared before closing. finish only schedules destruction, so
        // closeCallback is still set when it is called below.
        for (KeyBoardInput input : keyBoardInputs) {
            input.clearState();
        }
        finish();
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    public final void hideKeyboard() {
        // The pages' hideKeyBoard is called only while the soft keyboard is showing.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            for (KeyBoardInput input : keyBoardInputs) {
                input.hideKeyBoard();
            }
        }
    }

    @Override
    public LoginDeviceInfo getLastLoginType() {
        return lastLoginDeviceInfo;
    }

    public final void showPages(boolean showGeneralFragment) {
        // This must be set before createFragments, which reads it. Every call builds a new adapter
        // and new fragments.
        showMainFragment = showGeneralFragment;
        loadingView.hideLoading();
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard keeps a repeated onResume from registering the activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. A WeChat success is
     * handled as login type 2 with the event's user.
     */
    public void onEventMainThread(PriceRefreshEvent buyTransResultEvent) {
        LoginDialogActivity.this.loginSuccess(2, buyTransResultEvent.getUser());
        TrackSdk.onEvent("login", "login_success", null, source, null, "weixin", null);
    }

    public void onEventMainThread(WeChatLoginFailEvent buyTransResultEvent) {
        ToastUtils.show(LoginDialogActivity.this, R.string.login_failure, 0);
        LoginDialogActivity.this.loginFailed(2, "");
        // The status is recorded as "weixin_" followed by the localized failure text.
        String statusV = String.format("%s_%s", "weixin", getString(R.string.login_failure));
        TrackSdk.onEvent("login", "login_fail", null, source, null, statusV, null);
    }

    @Override
    public void finish() {
        // Passing 0 and 0 turns off the exit animation.
        super.finish();
        this.overridePendingTransition(0, 0);
    }

}
