/*
 * Builds the parent-center profile tab, which shows the login and VIP state in a header and hosts
 * a child SettingFragment plus history, personal-setting and background-play views stacked inside
 * an AppBarLayout. onCreateView registers with EventBus, then runs initView, initData and
 * initChildViews in that order, and onDestroy unregisters. User data comes from User.getCurrent or
 * from LoginUtil.requestUserInfo. Both paths pass through updateCurrentUser, which stores the user
 * and redraws the header and settings. Login, logout, price, history and data-change events cause
 * refetches or redraws on the main thread.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.HistoryRefreshEvent;
import com.lorvevia.ergedd.event.PriceRefreshEvent;
import com.lorvevia.ergedd.event.DataChangedEvent;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.event.LogoutEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyAccountActivity;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.HistoryView;
import com.lorvevia.ergedd.view.PersonalSettingView;
import com.lorvevia.ergedd.view.PlayOnBackSettingView;
import com.lorvevia.ergedd.view.audio.AudioMediaController;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

/**
 * 我的界面主Fragment
 * 包含子Fragment：SettingFragment
 */
public class ProfileFragment extends UIBaseFragment implements AudioMediaController.ControllerListener {
    public static final String TAG = ProfileFragment.class.getSimpleName();

    public ImageView userPhoto;
    public ImageView vipCircle;
    public TextView userName;
    public NestedScrollView stickLayout;
    public TextView loginNotify;
    public TextView vipDesc;
    public TextView vipText;
    public FrameLayout titleLayout;
    public ImageView vipDiscount;

    public HistoryView historyView;
    public PlayOnBackSettingView playOnBackSetting;

    public View vipBg;
    public View topContentBg;


    public AppBarLayout appBarLayout;
    /**
     * Used as the tracking page key and as the prefix of the pay source, giving "mine_topcard".
     */
    public final String pageKey = "mine";
    /**
     * Set only at the end of onCreateView, so refreshIfReady does not touch header views before
     * initView has looked them up.
     */
    public boolean viewCreated;

    /**
     * Debounces the tap and records a click. A logged-out user gets the login dialog with no
     * follow-up action and the non-auto-renew source "3", while a logged-in user goes to the
     * account screen.
     */
    private void onMineClick(View view) {
        Utility.disableFor1Second(view);
        TrackSdk.onEvent(pageKey, "page_click");
        if (!Utility.getUserStatus()) {
            showLoginDialog(null, false);
        } else {
            MyAccountActivity.launch(requireActivity());
        }
    }

    // 每秒最多记录一次偏移量
    private void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        long now = System.currentTimeMillis();
        if (now - lastOffsetTime > 1000) {
            if (lastOffset != i) {

                lastOffsetTime = now;
                lastOffset = i;
            } else {
                lastOffsetTime = now;
            }

        }
    }

    /**
     * Last sampled AppBarLayout offset and the wall-clock time in milliseconds when it was
     * sampled.
     */
    public int lastOffset = 0;
    public long lastOffsetTime = 0;

    /**
     * The result code is ignored. Only a non-null user is stored and shown, and only then does the
     * pending action run, so a cancelled or failed login silently drops inAction.
     */
    private void onLoginResult(Runnable inLogin, int type, User user) {
        if (user != null) {
            updateCurrentUser(user);
            if (inLogin != null) {
                inLogin.run();
            }
        }
    }

    /**
     * Created once in initChildViews and reused when the view is rebuilt. It is refreshed on
     * visibility and after every user update.
     */
    public SettingFragment settingFragment;

    @Override
    public boolean audioMediaHasAllShow() {
        return false;
    }

    @Override
    public boolean audioMediaEnable() {
        return true;
    }

    @Override
    public int audioDefaultVisibility() {
        // INVISIBLE rather than GONE keeps the mini player's space in the layout while no audio
        // service is running.
        if (AudioPlayerService.isActiveAndRunning()) {
            return View.VISIBLE;
        }
        return View.INVISIBLE;
    }

    @Override
    public int audioMarginBottom() {
        return Utility.dp2px(53);
    }

    @Override
    public String pageName() {
        return "家长中心";
    }

    /**
     * Must run after initView, because topContentBg and vipBg are still null before it.
     */
    public final void bindEvent() {

        topContentBg.setOnClickListener(this::onMineClick);
        vipBg.setOnClickListener(v -> {
            TrackSdk.onEvent(pageKey, "page_click");

            PayTrackInfo payInfo = new PayTrackInfo();
            payInfo.setSource(pageKey + "_topcard");

            // The source "mine_topcard" lets payment tracking tell this entry apart from other
            // entries. The remaining positional arguments are passed through as fixed values.
            Utility.goToPay(v.getContext(), payInfo, "设置会员立即续费入口", 0,
                    "", 0, "", 0,
                    false, false, false, true);
        });
    }

    /**
     * Picks one of four states. Logged out means the user is null or has an empty uid. An active
     * VIP shows the end date. An expired VIP has vip_day above 0 without ADUtil.isVip. Anything
     * else is shown as not a VIP.
     */
    public final void refreshUserView() {
        final User user = User.getCurrent();
        // Resets the button text first, so that only the active and expired branches switch it to
        // the renew text.
        vipText.setText(R.string.open_vip);
        if (user == null || TextUtils.isEmpty(user.getUid())) { // user is null or account id is null
            userName.setText(R.string.please_login);
            loginNotify.setText(R.string.login_will_niu_b);
            loginNotify.setVisibility(View.GONE);
            userPhoto.setImageResource(R.drawable.icon_default_photo);
            vipCircle.setVisibility(View.GONE);
        } else {
            userName.setText(user.getNewNickName());
            ImageDisplayer.displayImage(user.getNewAvatar(), userPhoto, R.drawable.btn_head_deafault);
            vipCircle.setVisibility(View.VISIBLE);
            loginNotify.setVisibility(View.VISIBLE);
            long vipDay = StringUtils.str2long(user.getVip_day());
            if (ADUtil.isVip()) {
                String vipEndTime = user.getVip_endtime();
                long vipEndTimeI = 0;
                if (!TextUtils.isEmpty(vipEndTime)) {
                    // A malformed end time leaves vipEndTimeI at 0 instead of throwing.
                    try {
                        vipEndTimeI = Long.parseLong(vipEndTime);
                    } catch (Exception e) {

                    }
                }
                // The stored end time is in seconds, so "1700000000" becomes 1700000000000 ms
                // before it is formatted as a date.
                vipEndTime = TimeUtils.format(vipEndTimeI * 1000, "yyyy-MM-dd");

                if (!TextUtils.isEmpty(vipEndTime)) {
                    loginNotify.setText(String.format(getString(R.string.your_vip_end_time), vipEndTime));
                } else {
                    loginNotify.setText("");
                }

                vipCircle.setImageResource(R.drawable.icon_vip_pic);
                vipText.setText(R.string.renew_vip);
            } else if (vipDay > 0) {
                loginNotify.setText(R.string.your_vip_over);
                vipCircle.setImageResource(R.drawable.icon_vip_pic_over);
                vipText.setText(R.string.renew_vip);
            } else {
                loginNotify.setText(R.string.you_are_not_vip);
                vipCircle.setImageResource(R.drawable.icon_vip_pic_over);
            }
        }
    }

    public final void initData() {
        bindEvent();
    }

    public final void initView(View view) {
        topContentBg = view.findViewById(R.id.vTopContentBg);
        userPhoto = view.findViewById(R.id.ivUserPhoto);
        vipCircle = view.findViewById(R.id.ivVipCircle);
        userName = view.findViewById(R.id.tvUserName);
        loginNotify = view.findViewById(R.id.tvLoginNotify);
        titleLayout = view.findViewById(R.id.title_fl);
        stickLayout = view.findViewById(R.id.stick_layout);
        vipDesc = view.findViewById(R.id.tvVipDes);
        vipDiscount = view.findViewById(R.id.iv_vip_discount);

        // The title bar and the top card are pushed down by the status bar height, because
        // updateStatusBar makes the status bar transparent over the content.
        int paddingTop = ImmersionBar.getStatusBarHeight(this);
        titleLayout.setPadding(0, paddingTop, 0, 0);
        ViewGroup.MarginLayoutParams topContentParams = (ViewGroup.MarginLayoutParams) topContentBg.getLayoutParams();
        topContentParams.setMargins(0, paddingTop, 0, 0);
        topContentBg.setLayoutParams(topContentParams);


        // 滚动超过50dp后显示标题栏，并随滚动渐显
        stickLayout.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Past 50 dp the alpha is 1 - (100dp - scrollY)/100dp, which equals scrollY/100dp. At
            // 75 dp it is 0.75, so the title appears at about half opacity rather than fading in
            // from zero.
            if (scrollY > ScreenUtils.dp2px(50.0F)) {
                titleLayout.setVisibility(View.VISIBLE);

                float res = (float) (ScreenUtils.dp2px(100.0F) - scrollY) / (float) ScreenUtils.dp2px(100.0F);
                titleLayout.setAlpha(1 - res);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        });
        vipBg = view.findViewById(R.id.vBgVip);
        vipText = view.findViewById(R.id.tvVip);

        appBarLayout = view.findViewById(R.id.app_bar_pr);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) ->
                ProfileFragment.this.onOffsetChanged(appBarLayout, i));

        // The discount badge shows only when a stored icon URL is non-empty.
        String vipIconUrl = AppPreferences.getInstance(AppContext.getApplication()).getActiveDaysDiscountIcon();
        if (!TextUtils.isEmpty(vipIconUrl)) {
            vipDiscount.setVisibility(View.VISIBLE);
            ImageDisplayer.displayImage(vipIconUrl, vipDiscount);
        } else {
            vipDiscount.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guards against registering twice, since onCreateView can run again for the same instance
        // while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(ProfileFragment.this)) {
            EventBus.getDefault().register(ProfileFragment.this);
        }
        // Inflating with a null parent means any layout_ attributes on the layout's root are not
        // applied.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_profile, null);
        ButterKnife.bind(this, rootView);


        // The order is required: initData and initChildViews use views found by initView.
        initView(rootView);
        initData();
        initChildViews();

        viewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * After a login elsewhere, pulls the full profile from the server.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        fetchUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Draws the cached user at once, then asks the server for fresh data that redraws when it
        // arrives.
        refreshUserView();
        fetchUserInfo();
        if (historyView != null) {
            historyView.refresh();
        }

        if (playOnBackSetting != null) {
            playOnBackSetting.refreshView();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The status bar is styled unless the host is MainNewActivity with its splash still
        // showing. Any other host always updates it.
        if (!(mActivity instanceof MainNewActivity)
                || !((MainNewActivity) mActivity).isSplashVisible()) {
            updateStatusBar();
        }
        if (settingFragment != null) {
            settingFragment.flushData();
        }
        TrackSdk.onEvent("tab_show", "tab_show_mine", "");
    }

    public final void initChildViews() {
        if (null == settingFragment) {
            settingFragment = new SettingFragment();
        }

        // replace, rather than add, keeps a rebuilt view from stacking a second copy of the child.
        // commitAllowingStateLoss lets the commit run even after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_fl, settingFragment)
                .commitAllowingStateLoss();

        // These views are created anew on each call and appended to appBarLayout in the order
        // history, personal settings, background play, each with a 16 dp top gap.
        historyView = new HistoryView(mActivity);
        AppBarLayout.LayoutParams historyParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        historyParams.topMargin = SizeUtils.dp2px(16.0F);
        appBarLayout.addView(historyView, historyParams);

        PersonalSettingView personalSettingView = new PersonalSettingView(mActivity);
        AppBarLayout.LayoutParams personalSettingParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        personalSettingParams.topMargin = SizeUtils.dp2px(16.0F);
        appBarLayout.addView(personalSettingView, personalSettingParams);

        playOnBackSetting = new PlayOnBackSettingView(mActivity);
        AppBarLayout.LayoutParams playOnBackParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playOnBackParams.topMargin = SizeUtils.dp2px(16.0F);
        appBarLayout.addView(playOnBackSetting, playOnBackParams);

    }

    public final void showLoginDialog(Runnable inAction, boolean isAutoRenew) {
        // If the foreground activity is missing or is not a UIBaseActivity, nothing opens and
        // inAction never runs. Auto-renew logins use source "19".
        if (AppManager.getInstance().currentActivity() != null && AppManager.getInstance().currentActivity() instanceof UIBaseActivity) {
            LoginDialogActivity.startLogin((UIBaseActivity) AppManager.getInstance().currentActivity(), (code, user) -> {
                ProfileFragment.this.onLoginResult(inAction, code, user);
            }, null, null, null, isAutoRenew ? "19" : "3", true);
        }
    }

    /**
     * Stores the user globally first, so that refreshUserView and the settings child read the new
     * data.
     */
    public final void updateCurrentUser(User user) {
        User.setCurrent(user);
        refreshUserView();
        if (settingFragment != null) {
            settingFragment.flushData();
        }

    }

    /**
     * Runs asynchronously. Success redraws through updateCurrentUser, while failure is only
     * logged, so the header keeps whatever it showed last.
     */
    public final void fetchUserInfo() {
        LoginUtil.requestUserInfo(mActivity, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                updateCurrentUser(user);
            }

            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                LogUtils.e("mine", errorMessage.getMessage());
            }
        });
    }

    public void updateStatusBar() {
        // Exceptions from ImmersionBar are swallowed so that a styling failure does not interrupt
        // onVisible.
        try {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.black)

                    .init();
        } catch (Exception e) {

        }
    }

    public void refreshIfReady() {
        // The vipText check also covers calls made before initView has assigned the header views.
        if (viewCreated && vipText != null) {
            refreshUserView();
        }
    }

    public void onEventMainThread(DataChangedEvent event) {
        flushData();
    }

    public void onEventMainThread(LogoutEvent event) {
        // Redraws only when the event's flag is set.
        if (event.isFlag()) {
            refreshUserView();
        }
    }

    public void onEventMainThread(HistoryRefreshEvent event) {
        if (historyView != null) {
            historyView.refresh();
        }
    }

    public void onEventMainThread(PriceRefreshEvent event) {
        // A price change can alter the VIP state, so the user is fetched again.
        fetchUserInfo();
    }
}
