/*
 * Hosts a one-click phone login panel that first fetches a pre-login token and then hands its
 * number, slogan, button, checkbox and agreement views to GYManager, which drives the carrier
 * login. A successful SDK login yields a token that is signed and sent to the app's user API, and
 * the resulting User goes to the LoginGeneralHomeListener. startLoginUI and finishLoginUI share
 * the loginRunning flag, which the agreement link spans read to block navigation mid-login.
 * Tapping login with the agreement unchecked shows agreementView first, and a passing result
 * replays the tap. Failures are tracked and toasted unless the user dismissed the login page.
 */
package com.lorvevia.ergedd.view.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyErrorCode;
import com.g.gysdk.GyPreloginResult;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.helper.QuickLoginHelper;
import com.lorvevia.ergedd.track.ErrorReasonFormatter;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.track.TrackSdk;

import io.reactivex.disposables.Disposable;

import java.util.TreeMap;

import kotlin.Unit;

import org.json.JSONObject;

public class LoginMainView extends FrameLayout {

    /**
     * Only normal_check is used below, as the checkbox's initial tag.
     */
    private final int selected_check = 1;
    private final int normal_check = 2;
    private LoginGeneralHomeListener mListener;
    private TextView loginGeneralPhoneDef;
    private TextView loginGeneralPhoneNum;
    private TextView loginGeneralPhoneLogin;
    private TextView tvOtherLogin;
    private TextView loginGeneralAgreementDetail;
    private CheckBox loginGeneralAgreementCheck;
    private View flLoginGeneralAgreementCheck;
    private LoadingView loginGeneralAgreementLoadingView;
    private ConstraintLayout loginContentLayout;
    private AgreementView agreementView;

    /**
     * Stored for callers; nothing shown here reads it.
     */
    private String mSource;

    private Disposable mDisposable;

    /**
     * Link target for the operator agreement span, refreshed from the pre-login result in
     * agreementInfo; empty when no result exists.
     */
    private String clickHtml = "";
    /**
     * True from startLoginUI until finishLoginUI; the three agreement spans do nothing while it is
     * set.
     */
    private boolean loginRunning = false;

    public void setSource(String source) {
        mSource = source;
    }

    /**
     * All three constructors inflate, bind views, then start the pre-token fetch, so the fetch
     * always sees bound views.
     */
    public LoginMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_login_main_pop, this);
        initView();
        initData();
    }

    public LoginMainView(@NonNull Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_login_main_pop, this);
        initView();
        initData();
    }

    public LoginMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_login_main_pop, this);
        initView();
        initData();
    }

    /**
     * Starts the pre-token fetch with a 3000 timeout; the Kotlin helper calls
     * onFetchPreTokenResult with null on success or an error message.
     */
    private void initData() {
        QuickLoginHelper.INSTANCE.fetchPreToken(3000, this::onFetchPreTokenResult);
    }

    private void initView() {
        setFocusable(true);

        loginGeneralPhoneNum = findViewById(R.id.loginGeneralPhoneNum);
        loginGeneralPhoneDef = findViewById(R.id.loginGeneralPhoneDef);
        tvOtherLogin = findViewById(R.id.tvOtherLogin);
        loginGeneralAgreementCheck = findViewById(R.id.loginGeneralAgreementCheck);
        flLoginGeneralAgreementCheck = findViewById(R.id.flLoginGeneralAgreementCheck);
        loginGeneralAgreementLoadingView = findViewById(R.id.loginGeneralAgreementLoadingView);
        loginGeneralPhoneLogin = findViewById(R.id.loginGeneralPhoneLogin);
        loginGeneralAgreementDetail = findViewById(R.id.loginGeneralAgreementDetail);
        loginContentLayout = findViewById(R.id.login_content_layout);

        agreementView = findViewById(R.id.agreementView);

        loginGeneralAgreementCheck.setTag(normal_check);

        // Hides the link and asks the listener for the next page with an empty string.
        tvOtherLogin.setOnClickListener((v) -> outherPhoneNum());
        flLoginGeneralAgreementCheck.setOnClickListener((v) -> agreementCheck());

        agreementView.setPlayerUI();

    }

    /**
     * Inverts the checkbox because clicks arrive on the surrounding frame, then reports login type
     * 3, the new state and true to the listener.
     */
    private void agreementCheck() {
        if (loginGeneralAgreementCheck.isChecked()) {
            loginGeneralAgreementCheck.setChecked(false);
            if (mListener != null) {
                mListener.onAgreeClick(3, false, true);
            }
        } else {
            loginGeneralAgreementCheck.setChecked(true);
            if (mListener != null) {
                mListener.onAgreeClick(3, true, true);
            }
        }
    }


    private void outherPhoneNum() {
        tvOtherLogin.setVisibility(GONE);
        if (mListener != null) {
            mListener.nextPage("");
        }
    }

    public void setListener(LoginGeneralHomeListener listener) {
        mListener = listener;
    }

    /**
     * Builds the agreement sentence from a resource formatted with the operator's privacy name and
     * makes three ranges coloured and clickable. The formatted string must contain both bracketed
     * agreement markers, because indexOf returns -1 when one is missing and setSpan rejects a
     * negative start.
     */
    public void agreementInfo() {
        GyPreloginResult preLoginResult = GYManager.getInstance()
                .getPreLoginResult();//获取预取号结果

        String privacyName = "";
        if (preLoginResult != null) {
            privacyName = preLoginResult.getPrivacyName();
        }

        // Captured here so mobileAgreementClickSpan opens the URL matching the shown privacy name.
        if (preLoginResult != null) {
            clickHtml = preLoginResult.getPrivacyUrl();
        } else {
            clickHtml = "";
        }

        String newStr = getContext().getString(R.string.user_login_agreement_info, privacyName);
        int userStart = newStr.indexOf("《用户协议》");
        int userEnd = userStart + "《用户协议》".length();
        int privacyStart = newStr.indexOf("《隐私政策》");
        int privacyEnd = privacyStart + "《隐私政策》".length();
        // With no pre-login result privacyName is empty, indexOf("") returns 0, and the span is
        // 0..0, so nothing becomes clickable.
        int officialStart = newStr.indexOf(privacyName);
        int officialEnd = officialStart + privacyName.length();

        SpannableStringBuilder style = new SpannableStringBuilder(newStr);
        style.setSpan(new ForegroundColorSpan(getAgreementColor()), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userAgreementClickSpan, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(getAgreementColor()), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacyAgreementClickSpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(getAgreementColor()), officialStart, officialEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(mobileAgreementClickSpan, officialStart, officialEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        loginGeneralAgreementDetail.setMovementMethod(LinkMovementMethod.getInstance());
        loginGeneralAgreementDetail.setText(style);
        // The same Spannable is shown both inline and in agreementView, so both texts carry the
        // same spans.
        agreementView.setText(style);

    }

    /**
     * Opens the help URL; updateDrawState drops the default underline while keeping the colour
     * from the separate ForegroundColorSpan.
     */
    private final ClickableSpan userAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            if (loginRunning) {//防止登录进行过程中页面跳转
                return;
            }
            WebActivity.start(getContext(), AppUrls.getHelpUrl());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    private final ClickableSpan privacyAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            if (loginRunning) {//防止登录进行过程中页面跳转
                return;
            }
            WebActivity.start(getContext(), AppUrls.getPrivacyUrl());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * clickHtml may be an empty string here when no pre-login result was available.
     */
    private final ClickableSpan mobileAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            if (loginRunning) {//防止登录进行过程中页面跳转
                return;
            }
            WebActivity.start(getContext(), clickHtml);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * 启动登录框
     */
    private void startLoginUI() {
        // The changes are posted to each view's queue, so this can run from SDK or network
        // callbacks, but loginRunning flips at once, before the posted changes apply.
        loginGeneralAgreementLoadingView.post(() -> loginGeneralAgreementLoadingView.showLoading());
        loginGeneralPhoneLogin.post(() -> loginGeneralPhoneLogin.setEnabled(false));
        tvOtherLogin.post(() -> tvOtherLogin.setEnabled(false));
        loginGeneralAgreementCheck.post(() -> loginGeneralAgreementCheck.setEnabled(false));
        loginRunning = true;
    }

    /**
     * 结束登录框
     */
    private void finishLoginUI() {
        loginGeneralAgreementLoadingView.post(() -> loginGeneralAgreementLoadingView.hideLoading());
        loginGeneralPhoneLogin.post(() -> loginGeneralPhoneLogin.setEnabled(true));
        tvOtherLogin.post(() -> tvOtherLogin.setEnabled(true));
        loginGeneralAgreementCheck.post(() -> loginGeneralAgreementCheck.setEnabled(true));
        loginRunning = false;
    }

    /**
     * 获取协议选中背景
     */
    private int getAgreementClickResourceId() {
        return R.drawable.cb_login_checked;
    }

    /**
     * Shared by all three coloured agreement ranges.
     */
    private int getAgreementColor() {
        return getContext().getResources().getColor(R.color.color_FF6F2B);
    }


    /**
     * Returns Unit so it can be passed as a Kotlin function reference; the null return stands for
     * Unit.
     */
    Unit onFetchPreTokenResult(final String errorMessage) {
        finishLoginUI();
        // A failed pre-fetch calls the two-argument loginErrorAction directly, so there is no
        // toast and no login_fail event, though the listener is still told.
        if (errorMessage != null) {//预取号失败，不弹提示
            loginErrorAction(false, errorMessage);
        } else {
            agreementInfo();

            // The cast requires the view to be created with an Activity context; any other context
            // throws ClassCastException here.
            EloginActivityParam param = new EloginActivityParam()
                    .setActivity((Activity) getContext())
                    .setNumberTextview(loginGeneralPhoneNum)
                    .setSloganTextview(loginGeneralPhoneDef)
                    .setLoginButton(loginGeneralPhoneLogin)
                    .setPrivacyCheckbox(loginGeneralAgreementCheck)
                    .setPrivacyTextview(loginGeneralAgreementDetail)
                    .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                        @Override
                        public void onError(String errorMsg) {
                            finishLoginUI();
                        }
                    })
                    .setLoginOnClickListener((v) -> {
                        TrackSdk.onEvent("login", "login_click", null, null, null, "quick", null);
                        // An unchecked box hides the login content and shows agreementView
                        // instead; onAgreementResult restores the content and, on pass, retries
                        // the tap.
                        if (!loginGeneralAgreementCheck.isChecked()) {
                            loginContentLayout.setVisibility(View.GONE);
                            agreementView.show(this::onAgreementResult, this::onCloseRequested);
                        } else {
                            startLoginUI();
                        }
                    });
            // 5000 is the login timeout passed to the SDK; its callbacks below may arrive off the
            // main thread, which is why the UI helpers post.
            GYManager.getInstance().eAccountLogin(param, 5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    // The SDK message is JSON with a data object holding token and expiredTime;
                    // any missing key or parse error lands in the catch and becomes a tracked,
                    // toasted failure.
                    try {
                        final String msg = gyResponse.getMsg();
                        JSONObject jsonObject = new JSONObject(msg);
                        final JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.getString("token");
                        long expiredTime = data.getLong("expiredTime");
                        String s = "token:" + token + "  expiredTime:" + expiredTime;
                        final String gyuid = gyResponse.getGyuid();
                        // TreeMap keeps keys sorted, so gyuid comes before mobile_token whatever
                        // order they are put in, giving a stable input to getSignString.
                        TreeMap<String, Object> treeMap = new TreeMap<>();
                        treeMap.put("mobile_token", token);
                        treeMap.put("gyuid", gyuid);
                        String sign = Utility.getSignString(getContext(), treeMap);
                        RetrofitUserAdapter.getInstance().create(UserAPI.class).geTuiLogin(sign, token, gyuid, sign)
                                .enqueue(new BaseApiListener<User>() {
                                    @Override
                                    public void onApiSuccess(User data) {
                                        // A null body counts as a failure with a fixed message,
                                        // tracked and toasted like other errors.
                                        if (data == null) {
                                            loginErrorAction("请求错误");
                                            return;
                                        }
                                        // Controls are re-enabled before the listener runs, so a
                                        // listener that closes this view sees a finished state.
                                        finishLoginUI();

                                        if (mListener != null) {
                                            mListener.loginSuccess(3, data);
                                        }

                                        TrackSdk.onEvent("login", "login_success", null, null, null, "quick", null);
                                    }

                                    @Override
                                    public void onApiFailure(ApiErrorMessage error) {
                                        finishLoginUI();
                                        loginErrorAction(error.getMessage());
                                    }
                                });
                    } catch (Exception e) {
                        loginErrorAction(e.getMessage());
                    }
                }

                // Nothing happens once the host Activity is finishing, so neither the toast nor
                // the listener fires on a closing screen.
                @Override
                public void onFailed(GYResponse gyResponse) {
                    try {
                        if (getContext() instanceof Activity) {
                            if (((Activity) getContext()).isFinishing()) {
                                return;
                            }
                        }
                        JSONObject jsonObject = new JSONObject(gyResponse.getMsg());
                        int errorCode = jsonObject.getInt("errorCode");
                        // The toast is skipped only when errorCode equals LOGIN_PAGE_DISMISSED, so
                        // a user closing the page sees no message but the listener still gets
                        // loginFailed. An errorCode that is missing or unparsable falls to the
                        // catch, which toasts the raw message and tracks it.
                        loginErrorAction(GyErrorCode.LOGIN_PAGE_DISMISSED.value != errorCode, gyResponse.getMsg());
                    } catch (Exception e) {
                        loginErrorAction(gyResponse.getMsg());
                    }
                }
            });
        }
        return null;
    }

    /**
     * Tracks the failure as "quick_" plus the message, truncated by ErrorReasonFormatter, then
     * always toasts; for msg "timeout" the reason is "quick_timeout", and a null msg gives
     * "quick_null".
     */
    private void loginErrorAction(String msg) {
        String errorMessage = String.format("%s_%s", "quick", msg);
        TrackSdk.onEvent("login", "login_fail", null, null, null, ErrorReasonFormatter.Companion.truncate(errorMessage), null);
        loginErrorAction(true, msg);
    }

    /**
     * Always ends the loading state first. A null or empty msg toasts the generic one-click
     * failure string, and the listener always gets mobileLoginFail before loginFailed with type 3.
     */
    private void loginErrorAction(boolean toast, String msg) {
        finishLoginUI();
        if (toast) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(getContext(), msg, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(getContext(), R.string.one_click_login_failed_please_try_other, Toast.LENGTH_SHORT);
            }
        }

        if (mListener != null) {
            mListener.mobileLoginFail();
            mListener.loginFailed(3, msg);
        }
    }

    /**
     * A pass checks the box, reports type 3 with true and false so the listener can tell it apart
     * from a direct checkbox tap, shows the content again and replays a tap on the login button so
     * login goes on. A failing result only restores the content.
     */
    Unit onAgreementResult(Boolean isPass) {

        if (isPass) {

            loginGeneralAgreementCheck.setChecked(true);

            if (mListener != null) {
                mListener.onAgreeClick(3, true, false);
            }

            loginContentLayout.setVisibility(View.VISIBLE);
            loginGeneralPhoneLogin.callOnClick();
        } else {
            loginContentLayout.setVisibility(View.VISIBLE);
        }

        return null;

    }

    /**
     * Forwards a close request from agreementView to the listener, which owns the dialog; returns
     * null as Kotlin Unit.
     */
    Unit onCloseRequested() {
        if (mListener != null) {
            mListener.closeDialog();
        }
        return null;
    }

}
