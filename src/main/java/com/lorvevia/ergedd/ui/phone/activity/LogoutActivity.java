/*
 * Runs the account cancellation screen. Tapping the circle toggles agreement, and the start button
 * goes on only when agreed. It then checks that a user is logged in and asks the server for
 * purchase data. A user with purchased media, or a VIP, sees a warning dialog whose
 * connect-service action returns result 201 and closes. Otherwise a signed revoke request is sent;
 * on success it logs the user out, posts LogoutEvent and returns to MainNewActivity.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.BuyData;
import com.lorvevia.ergedd.data.RevokeData;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.LogoutEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.LogoutWarnDialog;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LogoutActivity extends UIBaseActivity {


    /**
     * These views are filled in by ButterKnife.bind through LogoutActivity_ViewBinding.
     */
    @BindView(R.id.logout_start_button)
    public TextView logoutStartButton;
    @BindView(R.id.logout_agreement)
    public TextView logoutAgreement;
    @BindView(R.id.logout_circle)
    public ImageView logoutCircle;
    @BindView(R.id.logout_des)
    public TextView logoutDesTv;

    public LogoutWarnDialog warnDialog;
    /**
     * Toggled by logoutCircle, and it gates the start button.
     */
    public boolean agreed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        ButterKnife.bind(this);
        setActivityTitle("注销账号");
        setActivityTitleColor(getResources().getColor(R.color.pink_80));
        setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the back-by-deeplink flag before going back through the top-bar button.
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).init();

        warnDialog = new LogoutWarnDialog(this);
        warnDialog.setOnClickConnectService(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The caller gets result 201, and the request code comes from start, which is 3.
                setResult(201);
                finish();
                return null;
            }
        });
        try {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(logoutDesTv.getText().toString());
            // Colours characters 10 to 13 of the description. If the text is shorter than 14
            // characters, setSpan throws, and the catch leaves the text plain.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5E43")), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            logoutDesTv.setText(spannableString);
        } catch (Exception ignored) {
        }
        setClickListeners();
    }

    public final void setClickListeners() {
        logoutAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls Utility.disableFor1Second on the tapped view before opening the agreement
                // page in WebActivity.
                Utility.disableFor1Second(v);
                WebActivity.start(mActivity, AppUrls.pageUrl502);
            }
        });
        logoutCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips agreed and swaps the circle and button images to match.
                if (!agreed) {
                    agreed = true;
                    logoutCircle.setImageResource(R.drawable.logout_circle_change);
                    logoutStartButton.setBackgroundResource(R.drawable.dredge_button_bg);
                } else {
                    agreed = false;
                    logoutCircle.setImageResource(R.drawable.logout_circle_unchange);
                    logoutStartButton.setBackgroundResource(R.drawable.logout_start_unchange);
                }
            }
        });
        logoutStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed) {
                    checkBuyStatus();
                } else {
                    ToastUtil.showMessage(getApplicationContext(), "请勾选注销协议");
                }
            }
        });
    }

    public final void checkBuyStatus() {
        // Stops with a toast when Utility.getUserStatus reports false, before any request is made.
        if (!Utility.getUserStatus()) {
            ToastUtils.show(this, "请您登录后再试", 0);
            return;
        }
        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        userAPI.queryUserBuyData(User.getCurrent().getId()).enqueue(new BaseApiListener<BuyData>() {
            @Override
            public void onApiSuccess(BuyData data) {
                // && binds tighter than ||, so this reads (data non-null and hasMedia > 0) or VIP.
                // For example, null data and a non-VIP user lead straight to revokeAccount.
                if (data != null && data.getHasMedia() > 0 || User.getCurrent().isVip()) {
                    warnDialog.show();
                } else {
                    revokeAccount();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                ToastUtils.show(LogoutActivity.this, "查询状态失败，请您稍后再试", 0);
            }
        });
    }

    public final void revokeAccount() {
        String randomStr = Utility.getRandomParam();
        // A TreeMap keeps its keys sorted, so the signing input is in key order. The same type 0
        // and random string are sent next to the signature.
        TreeMap<String, Object> names = new TreeMap<>();
        names.put("type", 0);
        names.put("rand_str", randomStr);
        String sign = Utility.getSignString(mActivity, names);
        // Without a current user it returns silently, after the sign has already been computed.
        if (User.getCurrent() == null) return;
        RetrofitUserAdapter.getInstance().create(UserAPI.class)
                .revoke(User.getCurrent().getId(), 0, randomStr, sign)
                .enqueue(new BaseApiListener<RevokeData>() {
                    @Override
                    public void onApiSuccess(RevokeData data) {
                        // Null data gives no logout and no message, and the screen stays open.
                        if (data != null) {
                            User.logout();
                            EventBus.getDefault().post(new LogoutEvent(true));
                            ToastUtils.show(LogoutActivity.this, "注销成功", 0);
                            MainNewActivity.startClearTop(mActivity);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        ToastUtils.show(LogoutActivity.this, "注销失败，请您稍后再试", 0);
                    }
                });
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        // 1 << 1 | 1 evaluates to 3, the request code the caller sees with result 201.
        context.startActivityForResult(intent, 1 << 1 | 1);
    }
}
