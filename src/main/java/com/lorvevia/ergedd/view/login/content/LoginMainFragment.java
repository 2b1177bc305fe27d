/*
 * Runs a one-tap phone-number login screen. When the view is created it registers with EventBus,
 * binds its views and asks QuickLoginHelper for a pre-token. onPreLoginResult then either reports
 * an error or builds the agreement text and passes the fragment's own widgets to
 * GYManager.eAccountLogin. A successful SDK response is turned into a signed geTuiLogin request,
 * and the returned User goes to the listener. startLoginUI and finishLoginUI bracket each attempt
 * and drive loginRunning, which the agreement links check; every failure path ends in
 * loginErrorAction.
 */
package com.lorvevia.ergedd.view.login.content;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.lorvevia.ergedd.data.LoginDeviceInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.LoadingShowEvent;
import com.lorvevia.ergedd.helper.QuickLoginHelper;
import com.lorvevia.ergedd.track.ErrorReasonFormatter;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.ergedd.view.login.view.AgreementView;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.TreeMap;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * The KeyBoardInput methods that deal with the keyboard, phone number or last login type are
 * empty, since this screen takes no typed input; only the loading-related ones act.
 */
public class LoginMainFragment extends UIBaseFragment implements KeyBoardInput {
    private ImageView loginGeneralClose;
    private ImageView loginGeneralContent;
    private TextView loginGeneralPhoneNum;
    private TextView loginGeneralPhoneDef;
    private TextView loginGeneralPhoneLogin;
    private TextView tvOtherLogin;
    private CheckBox loginGeneralAgreementCheck;
    private View flLoginGeneralAgreementCheck;
    private final int selected_check = 1;
    private final int normal_check = 2;
    /**
     * Set to true by startLoginUI and false by finishLoginUI; the three agreement link spans
     * ignore taps while it is true.
     */
    private boolean loginRunning = false;
    private TextView loginGeneralAgreementDetail;// 用户协议及隐私政策链接
    private LoginGeneralHomeListener mListener;
    /**
     * Operator privacy page address taken from the pre-login result by agreementInfo and opened by
     * mobileAgreementClickSpan; it stays empty until agreementInfo runs or when there is no
     * pre-login result.
     */
    private String clickHtml = "";
    /**
     * Passed as the source argument of every TrackSdk.onEvent call made here.
     */
    private String mSource;
    private Disposable mDisposable;
    private ConstraintLayout loginContentLayout;
    private LoadingView loginGeneralAgreementLoadingView;
    private AgreementView agreementView;

    /**
     * The listener may stay null, so every call site checks it before use.
     */
    public void setLoginAction(LoginGeneralHomeListener listener) {
        this.mListener = listener;
    }

    public void setSource(String source) {
        mSource = source;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.login_general_content_main_screen_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run more than once for the same fragment instance, while unregistering
        // happens only in onDestroy, so the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView(view);
    }

    private void initView(@NonNull View view) {
        loginGeneralClose = view.findViewById(R.id.loginGeneralClose);
        loginGeneralContent = view.findViewById(R.id.loginGeneralContent);
        loginGeneralPhoneNum = view.findViewById(R.id.loginGeneralPhoneNum);
        loginGeneralPhoneDef = view.findViewById(R.id.loginGeneralPhoneDef);
        loginGeneralPhoneLogin = view.findViewById(R.id.loginGeneralPhoneLogin);
        tvOtherLogin = view.findViewById(R.id.tvOtherLogin);
        flLoginGeneralAgreementCheck = view.findViewById(R.id.flLoginGeneralAgreementCheck);
        loginGeneralAgreementCheck = view.findViewById(R.id.loginGeneralAgreementCheck);
        loginGeneralAgreementDetail = view.findViewById(R.id.loginGeneralAgreementDetail);
        loginContentLayout = view.findViewById(R.id.login_content_layout);
        loginGeneralAgreementLoadingView = view.findViewById(R.id.loginGeneralAgreementLoadingView);
        agreementView = view.findViewById(R.id.agreementView);


        // The close button and the other-login link only hand off to the listener; the frame
        // around the checkbox takes the agreement taps.
        loginGeneralClose.setOnClickListener(v -> {
            closeAction();
        });
        tvOtherLogin.setOnClickListener(v -> {
            outherPhoneNum();
        });
        flLoginGeneralAgreementCheck.setOnClickListener(v -> {
            agreementCheck();
        });
        // Runs after the click listeners are set, so the screen is fully wired before the
        // pre-token request starts.
        initData();
    }

    private void startLoginUI() {
        // Each change is posted to its view, so it runs on the UI thread even when this is called
        // from an SDK or network callback. loginRunning, by contrast, changes at once, before the
        // posted updates take effect.
        loginGeneralAgreementLoadingView.post(() -> loginGeneralAgreementLoadingView.showLoading());
        loginGeneralPhoneLogin.post(() -> loginGeneralPhoneLogin.setEnabled(false));
        tvOtherLogin.post(() -> tvOtherLogin.setEnabled(false));
        loginGeneralAgreementCheck.post(() -> loginGeneralAgreementCheck.setEnabled(false));
        loginRunning = true;
    }

    private void finishLoginUI() {
        loginGeneralAgreementLoadingView.post(() -> loginGeneralAgreementLoadingView.hideLoading());
        loginGeneralPhoneLogin.post(() -> loginGeneralPhoneLogin.setEnabled(true));
        tvOtherLogin.post(() -> tvOtherLogin.setEnabled(true));
        loginGeneralAgreementCheck.post(() -> loginGeneralAgreementCheck.setEnabled(true));
        loginRunning = false;
    }

    private void initData() {
        // The callback object holds this fragment, and the helper's outcome comes back through it.
        QuickLoginHelper.INSTANCE.fetchPreToken(3000, new LoginMainStringCallback(this));
    }

    private void outherPhoneNum() {
        // Hides the link before switching, so it is not offered again on this page.
        tvOtherLogin.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.nextPage("");
        }
    }

    private void closeAction() {
        if (mListener != null) {
            mListener.closeDialog();
        }
    }

    /**
     * 协议选中状态
     */
    private void agreementCheck() {
        // The checkbox state is flipped by hand because taps arrive on the surrounding frame. The
        // listener learns the new state with true as the third argument, whereas the automatic
        // check in onAutoLoginResult passes false.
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

    //点击跳转协议link的span
    private final ClickableSpan userAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (loginRunning) {
                return;
            }
            WebActivity.start(getContext(), AppUrls.getServiceUrl());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };
    private final ClickableSpan privacyAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (loginRunning) {
                return;
            }
            WebActivity.start(getContext(), AppUrls.getPrivacyUrl());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };
    private final ClickableSpan mobileAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            if (loginRunning) {
                return;
            }
            // Opens whatever clickHtml holds at tap time, which is the value stored by the latest
            // agreementInfo call.
            WebActivity.start(getContext(), clickHtml);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    private void agreementInfo() {
        // When no pre-login result exists, both privacyName and clickHtml stay empty.
        GyPreloginResult preLoginResult = GYManager.getInstance().getPreLoginResult();
        //取出预取号的运营商名称和协议地址
        String privacyName = "";
        if (preLoginResult != null) {
            privacyName = preLoginResult.getPrivacyName();
        }
        clickHtml = "";
        if (preLoginResult != null) {
            clickHtml = preLoginResult.getPrivacyUrl();
        }
        String preAgreementDetail = getString(R.string.user_login_agreement_info, privacyName);
        // The formatted string must contain both bracketed titles and the operator name for these
        // ranges to be valid. For example, "《用户协议》" is 6 characters long, so if it starts at index
        // 10 the span covers 10 to 16.
        int userS = preAgreementDetail.indexOf("《用户协议》");
        int userE = userS + "《用户协议》".length();
        int privacyS = preAgreementDetail.indexOf("《隐私政策》");
        int privacyE = privacyS + "《隐私政策》".length();
        int officialS = preAgreementDetail.indexOf(privacyName);
        int officialE = officialS + privacyName.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(preAgreementDetail);
        // Each range gets its own ForegroundColorSpan instance, because setting the same span
        // object a second time moves it instead of adding a copy.
        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(getAgreementColor());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its edges.
        stringBuilder.setSpan(userAgreementColor, userS, userE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(userAgreementClickSpan, userS, userE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan privacyAgreementColor = new ForegroundColorSpan(getAgreementColor());
        stringBuilder.setSpan(privacyAgreementColor, privacyS, privacyE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacyAgreementClickSpan, privacyS, privacyE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan mobileAgreementColor = new ForegroundColorSpan(getAgreementColor());
        stringBuilder.setSpan(mobileAgreementColor, officialS, officialE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(mobileAgreementClickSpan, officialS, officialE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //开启点击事件
        loginGeneralAgreementDetail.setMovementMethod(LinkMovementMethod.getInstance());
        loginGeneralAgreementDetail.setText(stringBuilder);
        // Both views receive the same builder, so the agreement dialog shows the same clickable
        // links.
        agreementView.setText(stringBuilder);
    }

    @NonNull
    private int getAgreementColor() {
        return getContext().getResources().getColor(R.color.color_FF6F2B);
    }

    private int getAgreementClickResourceId() {
        return R.drawable.cb_login_checked;
    }

    /**
     * Returns Unit, as null, so it can be called where a Kotlin function result is expected. A
     * valid token marks the agreement as accepted and shows the content again. callOnClick then
     * runs whatever click listener the login button currently has, in place of a user tap.
     */
    public Unit onAutoLoginResult(Boolean tokenIsValid) {
        if (tokenIsValid) {
            //如果auto登录，自动勾选协议，并点击登录
            loginGeneralAgreementCheck.setChecked(true);
            if (mListener != null) {
                mListener.onAgreeClick(3, true, false);
            }
            loginContentLayout.setVisibility(View.VISIBLE);
            //模拟点击getui登录
            loginGeneralPhoneLogin.callOnClick();
        } else {
            loginContentLayout.setVisibility(View.VISIBLE);
        }
        return null;
    }

    /**
     * Also returns null as Unit; it only forwards a close request to the listener.
     */
    public Unit onCloseDialogRequested() {
        if (mListener != null) {
            mListener.closeDialog();
        }
        return null;
    }


    public Unit onPreLoginResult(String errorMessage) {
        // The pending state is cleared first, so the buttons are re-enabled whatever the outcome.
        // A pre-login error is reported without a toast.
        finishLoginUI();
        if (errorMessage != null) {
            loginErrorAction(false, errorMessage);
            return null;
        } else {
            // Must run before the param is built, because it fills the privacy TextView that is
            // handed to the SDK.
            agreementInfo();
            //唤起登录页并设置自定义参数
            EloginActivityParam param = new EloginActivityParam()
                    .setActivity(requireActivity())
                    .setNumberTextview(loginGeneralPhoneNum)//设置电话号码文本view
                    .setSloganTextview(loginGeneralPhoneDef) //设置slogan文本view
                    .setLoginButton(loginGeneralPhoneLogin)//设置登录按钮
                    .setPrivacyCheckbox(loginGeneralAgreementCheck)//设置协议已读未读框
                    .setPrivacyTextview(loginGeneralAgreementDetail)//设置隐私协议文本

                    .setUiErrorListener(eloginUiInfo -> finishLoginUI())//设置一键登录加载错误回调
                    .setLoginOnClickListener(view -> {
                        // Each tap is tracked. With the agreement unchecked, the content is hidden
                        // and the agreement dialog is shown instead; with it checked, the busy UI
                        // starts.
                        TrackSdk.onEvent("login", "login_click", null, mSource, null, "quick", null);
                        if (!loginGeneralAgreementCheck.isChecked()) {
                            loginContentLayout.setVisibility(View.GONE);
                            agreementView.show(new LoginMainBooleanCallback(this), new LoginMainFragmentAction(this));
                        } else {
                            startLoginUI();
                        }
                    });

            // The fragment's own views are handed to the SDK as the login page, with 5000 passed
            // as the time limit.
            GYManager.getInstance().eAccountLogin(param, 5000, new GyCallBack() {
                @Override
                public void onFailed(GYResponse gyResponse) {
                    // Once the activity is finishing, the failure is dropped and no UI work is
                    // done.
                    if (requireActivity().isFinishing()) {
                        return;
                    }
                    try {
                        // The SDK message is parsed as JSON. A dismissed login page is reported
                        // without a toast, and any other errorCode is reported with one. If the
                        // message is not JSON, the one-argument overload also records a login_fail
                        // event.
                        JSONObject obj = new JSONObject(gyResponse.getMsg());
                        int errorCode = obj.getInt("errorCode");

                        if (errorCode == GyErrorCode.LOGIN_PAGE_DISMISSED.value) {
                            loginErrorAction(false, gyResponse.getMsg());
                        } else {
                            loginErrorAction(true, gyResponse.getMsg());
                        }
                    } catch (Exception e) {
                        loginErrorAction(gyResponse.getMsg());
                    }
                }

                @Override
                public void onSuccess(GYResponse gyResponse) {
                    try {
                        // The token is read from data.token, and expiredTime must be present as a
                        // long or parsing fails.
                        JSONObject obj = new JSONObject(gyResponse.getMsg());
                        JSONObject data = obj.getJSONObject("data");
                        String token = data.getString("token");
                        String expiredTime = String.valueOf(data.getLong("expiredTime"));
                        String msg = "token:" + token + "  expiredTime:" + expiredTime;
                        String mobile_token = token;
                        String gyuid = gyResponse.getGyuid();
                        // TreeMap keeps the keys sorted, so gyuid always comes before mobile_token
                        // when the signature is built.
                        TreeMap<String, Object> params = new TreeMap<>();
                        params.put("mobile_token", mobile_token);
                        params.put("gyuid", gyuid);
                        String sign = Utility.getSignString(mActivity, params);
                        UserAPI userAPI = RetrofitUserAdapter.getInstance().create(UserAPI.class);
                        // The request runs asynchronously, and the callbacks below restore the UI
                        // when it ends.
                        userAPI.geTuiLogin(sign, mobile_token, gyuid, sign).enqueue(new BaseApiListener<User>() {
                            @Override
                            public void onApiFailure(ApiErrorMessage errorMessage) {
                                finishLoginUI();
                                loginErrorAction(errorMessage.getMessage());
                            }

                            @Override
                            public void onApiSuccess(User s) {
                                if (s == null) {
                                    // A null user counts as a failure; loginErrorAction restores
                                    // the UI itself, so finishLoginUI is not needed here.
                                    loginErrorAction("请求错误");
                                    return;
                                }
                                finishLoginUI();
                                if (mListener != null) {
                                    mListener.loginSuccess(3, s);
                                }
                                TrackSdk.onEvent("login", "login_success", null, mSource, null, "quick", null);
                            }
                        });
                    } catch (Exception e) {
                        // Any JSON or request-building exception is reported with its message and
                        // ends the busy state.
                        loginErrorAction(e.getMessage());
                    }
                }
            });
            return null;
        }
    }

    private void loginErrorAction(String msg) {
        // Adds a "quick" prefix for tracking: a message "timeout" becomes "quick_timeout",
        // truncated by ErrorReasonFormatter before it is sent. A toast always follows.
        String msgDetail = String.format("%s_%s", "quick", msg);
        TrackSdk.onEvent("login", "login_fail", null, mSource, null, ErrorReasonFormatter.truncate(msgDetail), null);
        loginErrorAction(true, msg);
    }

    /**
     * Shows msg as a toast, or a generic resource string when msg is null or empty. The listener
     * then receives mobileLoginFail followed by loginFailed with the same msg.
     */
    private void loginErrorAction(boolean showToast, String msg) {
        finishLoginUI();
        if (showToast) {

            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(mActivity, msg, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(mActivity, R.string.one_click_login_failed_please_try_other, Toast.LENGTH_SHORT);
            }
        }
        if (mListener != null) {
            mListener.mobileLoginFail();
            mListener.loginFailed(3, msg);
        }
    }

    /**
     * EventBus delivers methods with this name on the main thread. The handler shows the loader
     * but leaves the buttons and loginRunning unchanged.
     */
    public void onEventMainThread(LoadingShowEvent event) {
        loginGeneralAgreementLoadingView.showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the conditional registration done in onViewCreated.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Cancels the subscription if one is held and still active.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    //隐藏loading
    @Override
    public void hideLoadingView() {
        // May be called before initView has bound the view, hence the null check. It posts the
        // hide, unlike clearState, which hides directly and so must be called on the UI thread.
        if (loginGeneralAgreementLoadingView != null) {
            loginGeneralAgreementLoadingView.post(() -> loginGeneralAgreementLoadingView.hideLoading());
        }
    }

    @Override
    public void clearState() {
        if (loginGeneralAgreementLoadingView != null)
            loginGeneralAgreementLoadingView.hideLoading();
    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void showKeyBoard(int keyboardHeight, boolean animation) {

    }

    @Override
    public void lastLoginType(LoginDeviceInfo mLoginDeviceInfo) {
    }

    @Override
    public void phoneNum(String phone) {

    }
}
