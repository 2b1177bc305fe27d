/*
 * Implements the phone-number step of a login screen as a custom FrameLayout, where the user types
 * a number, accepts the agreement and requests an SMS verification code, or opens the WeChat login
 * option. Whether the agreement is accepted is held in the tag of the check ImageView, and both
 * getPhoneCodeNum and wechatLogin branch on it. When it is not accepted, they hide the content
 * layout and show agreementView, whose accept or reject callbacks either resume the same action or
 * close the dialog. sendPhoneCode runs the request on an IO thread with RxJava, reports back on
 * the main thread and hands the number to the listener's nextPage on success. Each call to the
 * host goes through the LoginGeneralHomeListener from setListener and is skipped while it is null.
 */
package com.lorvevia.ergedd.view.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.LoginDeviceInfo;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.track.TrackSdk;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Response;

public class LoginPhoneView extends FrameLayout {

    /**
     * Tag values stored on loginGeneralPhoneCheck: 1 means the agreement is accepted, 2 means it
     * is not. Every branch on agreement state reads this tag rather than the drawable, so tag and
     * image must be changed together.
     */
    private final int selected_check = 1;
    private final int normal_check = 2;
    private String mSource;

    private EditText loginGeneralPhoneNumEt;
    private TextView loginGeneralPhoneNumError;
    private TextView loginGeneralPhoneCheckDef;
    private ImageView loginGeneralPhoneCheck;
    private TextView loginGeneralPhoneNumGetCode;
    private ImageView loginGeneralPhoneNumWechat;
    private ImageView loginGeneralPhoneNumClear;
    private LoadingView loginGeneralPhoneNumLoadingView;
    /**
     * Holds the pending verification-code request so clearInfoState can dispose it, which also
     * hides the loading view through doOnDispose.
     */
    private Disposable mDisposable;
    private LoginGeneralHomeListener mListener;
    private Activity mActivity;
    private View loginContentLayout;
    private TextView tvOtherLogin;
    private AgreementView agreementView;

    // 最近登录方式  默认为false
    private boolean isLastTypeShow = false; // true： 显示    false:不显示
    private TextView lastLoginType;

    public LoginPhoneView(@NonNull Context context) {
        this(context, null);
    }

    public LoginPhoneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before initView because every findViewById there needs the inflated
     * children.
     */
    public LoginPhoneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_login_phone_pop, this);
        initView();
    }

    private void initView() {
        loginGeneralPhoneNumEt = findViewById(R.id.loginGeneralPhoneNumEt);
        loginGeneralPhoneNumError = findViewById(R.id.loginGeneralPhoneNumError);
        loginGeneralPhoneCheckDef = findViewById(R.id.loginGeneralPhoneCheckDef);
        loginGeneralPhoneCheck = findViewById(R.id.loginGeneralPhoneCheck);
        loginGeneralPhoneNumGetCode = findViewById(R.id.loginGeneralPhoneNumGetCode);
        loginGeneralPhoneNumWechat = findViewById(R.id.loginGeneralPhoneNumWechat);
        loginGeneralPhoneNumClear = findViewById(R.id.loginGeneralPhoneNumClear);
        loginGeneralPhoneNumClear.setOnClickListener(v -> clearPhoneInput());
        loginGeneralPhoneNumLoadingView = findViewById(R.id.loginGeneralPhoneNumLoadingView);
        loginContentLayout = findViewById(R.id.login_content_layout);
        tvOtherLogin = findViewById(R.id.loginGeneralAgreementOuthorLoginStyleTitle);
        agreementView = findViewById(R.id.agreementView);
        lastLoginType = findViewById(R.id.lastLoginType);

        // The watcher is given getCodeUsable as its callback, which is the only path in this class
        // that can enable the get-code button after it is disabled further down.
        AutoSeparateTextWatcher textWatcher = new AutoSeparateTextWatcher(loginGeneralPhoneNumEt);
        textWatcher.setClearView(loginGeneralPhoneNumClear);
        textWatcher.setListener(LoginPhoneView.this::getCodeUsable);
        loginGeneralPhoneNumEt.addTextChangedListener(textWatcher);
        loginGeneralPhoneNumEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard();
            }
        });
        loginGeneralPhoneNumEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard only sends when the button is enabled, so it follows the
                // same input rule as tapping the button; returning false keeps the default IME
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && loginGeneralPhoneNumGetCode.isEnabled()) {
                    getPhoneCodeNum();
                }
                return false;
            }
        });
        // Starts disabled and dimmed until the watcher reports usable input.
        getCodeUsable(false);
        // Starts as not accepted, so the first code request or WeChat tap opens the agreement
        // dialog instead of proceeding.
        loginGeneralPhoneCheck.setTag(normal_check);
        loginGeneralPhoneCheck.setOnClickListener(v -> agreementCheck(false));
        loginGeneralPhoneNumError.setOnClickListener(v -> loginErrorAction());
        loginGeneralPhoneNumGetCode.setOnClickListener(v -> {
            Utility.disableFor1Second(v);
            getPhoneCodeNum();
        });
        loginGeneralPhoneNumWechat.setOnClickListener(v -> wechatLogin());

        // 默认隐藏“更多登录方式”
        tvOtherLogin.setVisibility(View.GONE);
        // Toggles the extra login options; the WeChat button's visibility is the state, and the
        // arrow drawable, the last-login badge and the scroll offset follow it.
        tvOtherLogin.setOnClickListener(v -> {
            if (loginGeneralPhoneNumWechat.getVisibility() == View.VISIBLE) {
                loginGeneralPhoneNumWechat.setVisibility(View.GONE);
                Drawable endDrawable = getResources().getDrawable(R.drawable.arrow_down_login);
                // Bounds must be set explicitly because setCompoundDrawables, unlike the
                // intrinsic-bounds variant, draws nothing without them.
                endDrawable.setBounds(0, 0, endDrawable.getMinimumWidth(), endDrawable.getMinimumHeight());
                tvOtherLogin.setCompoundDrawables(null, null, endDrawable, null);
                lastLoginType.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.scrollBottom(0);
                }

            } else {
                loginGeneralPhoneNumWechat.setVisibility(View.VISIBLE);
                Drawable endDrawable = getResources().getDrawable(R.drawable.arrow_upward);
                endDrawable.setBounds(0, 0, endDrawable.getMinimumWidth(), endDrawable.getMinimumHeight());
                tvOtherLogin.setCompoundDrawables(null, null, endDrawable, null);
                lastLoginType.setVisibility(isLastTypeShow ? View.VISIBLE : View.GONE);
                // The keyboard is hidden on expand so the revealed options are not covered.
                hideKeyBoard();
                if (mListener != null) {
                    mListener.scrollBottom(25);
                }
            }
        });
        agreementInfo();
    }

    /**
     * Runs when the dialog shown by getPhoneCodeNum closes with a choice; on accept it marks the
     * checkbox, notifies the listener and sends the code with the number as typed and with spaces
     * removed. The Unit return type lets it serve as a Kotlin function-type callback for
     * agreementView.show.
     */
    Unit onPhoneAgreementAccepted(Boolean agree) {
        if (agree) {
            loginGeneralPhoneCheck.setTag(selected_check);
            loginGeneralPhoneCheck.setImageResource(getAgreementClickResourceId());
            if (mListener != null) {
                mListener.onAgreeClick(selected_check, true, false);
            }
            String phoneNum = loginGeneralPhoneNumEt.getText().toString();
            String realphone = phoneNum.replaceAll(" ", "");
            sendPhoneCode(phoneNum, realphone);
        }
        // Restored on both outcomes, since getPhoneCodeNum hid it before showing the dialog.
        loginContentLayout.setVisibility(VISIBLE);
        return null;
    }

    /**
     * Rejecting the agreement closes the whole login dialog instead of returning to the number
     * field.
     */
    Unit onPhoneAgreementRejected() {
        if (mListener != null) {
            mListener.closeDialog();
        }
        return null;
    }

    private void clearPhoneInput() {
        loginGeneralPhoneNumEt.setText("");
    }

    /**
     * WeChat counterpart of onPhoneAgreementAccepted: on accept it marks the checkbox and starts
     * WeChat login, but the login call is skipped along with the notification when no listener is
     * set.
     */
    Unit onWechatAgreementAccepted(Boolean agree) {
        if (agree) {
            loginGeneralPhoneCheck.setTag(selected_check);
            loginGeneralPhoneCheck.setImageResource(getAgreementClickResourceId());
            if (mListener != null) {
                mListener.onAgreeClick(selected_check, true, false);
                mListener.wechatLoginAction("other");
            }
        }
        loginContentLayout.setVisibility(VISIBLE);
        return null;
    }

    Unit onWechatAgreementRejected() {
        if (mListener != null) {
            mListener.closeDialog();
        }
        return null;
    }


    /**
     * Flips the tag between the two states and swaps the image. showAgreement true suppresses the
     * listener notification, so clearInfoState can reset the box silently; for example, tag 1
     * becomes 2 with the unchecked drawable and no onAgreeClick.
     */
    private void agreementCheck(boolean showAgreement) {

        // The unboxing cast requires the tag to have been set to an Integer first, which initView
        // and clearInfoState do.
        int tag = (int) loginGeneralPhoneCheck.getTag();
        switch (tag) {
            case selected_check:
                loginGeneralPhoneCheck.setTag(normal_check);
                loginGeneralPhoneCheck.setImageResource(R.drawable.cb_login_unchecked);
                if (mListener != null && !showAgreement) {
                    mListener.onAgreeClick(selected_check, false, true);
                }
                break;
            case normal_check:
                loginGeneralPhoneCheck.setTag(selected_check);
                loginGeneralPhoneCheck.setImageResource(getAgreementClickResourceId());
                if (mListener != null && !showAgreement) {
                    mListener.onAgreeClick(selected_check, true, true);
                }
                break;
        }
    }

    private void loginErrorAction() {
        CommonActivity.Launcher.launch(getContext(), AppUrls.getFeedbackUrl());
    }

    /**
     * Goes straight to WeChat login when already accepted; otherwise it hides the content and asks
     * for acceptance first, continuing in onWechatAgreementAccepted.
     */
    private void wechatLogin() {
        int tag = (int) loginGeneralPhoneCheck.getTag();
        switch (tag) {
            case selected_check:
                if (mListener != null) {
                    mListener.wechatLoginAction("other");
                }
                break;
            case normal_check:
                loginContentLayout.setVisibility(GONE);
                agreementView.show(agree -> onWechatAgreementAccepted(agree), () -> onWechatAgreementRejected());
                break;
        }
    }

    /**
     * Finds the two bracketed agreement titles in the checkbox label and makes each one coloured
     * and clickable; the label must contain both titles, because a missing one gives indexOf -1
     * and a negative span start.
     */
    public void agreementInfo() {
        String userAgreementText = "《用户协议》";
        String privacyAgreementText = "《隐私政策》";
        String agreementStr = loginGeneralPhoneCheckDef.getText().toString();
        int startuserAgreement = agreementStr.indexOf(userAgreementText);
        int enduserAgreement = startuserAgreement + userAgreementText.length();
        int startprivacyAgreement = agreementStr.indexOf(privacyAgreementText);
        int endprivacyAgreement = startprivacyAgreement + privacyAgreementText.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementStr);
        //设置文字
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getAgreementColor()), startuserAgreement, enduserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(userAgreementClickSpan, startuserAgreement, enduserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getAgreementColor()), startprivacyAgreement, endprivacyAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyAgreementClickSpan, startprivacyAgreement, endprivacyAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpans; without it
        // the links are inert.
        loginGeneralPhoneCheckDef.setMovementMethod(LinkMovementMethod.getInstance());
        loginGeneralPhoneCheckDef.setText(spannableStringBuilder);
        // The same spannable is shared with the agreement dialog, so its text carries the same
        // links.
        agreementView.setText(spannableStringBuilder);
        agreementView.setPlayerUI();
    }


    /**
     * Opens the service agreement page; updateDrawState is overridden without calling super, so
     * the link keeps the ForegroundColorSpan colour and gets no underline.
     */
    private final ClickableSpan userAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            WebActivity.start(getContext(), AppUrls.getServiceUrl());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };


    /**
     * Same as the user agreement span but opens the privacy policy page.
     */
    private final ClickableSpan privacyAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            WebActivity.start(getContext(), AppUrls.getPrivacyUrl());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * Resets the view for reuse: hides loading, clears the number, disables the button and cancels
     * a pending request. The tag is first forced to 1 so that agreementCheck(true) always flips it
     * to 2 with the unchecked image, whatever the previous state was.
     */
    public void clearInfoState() {
        if (loginGeneralPhoneNumLoadingView != null) {
            loginGeneralPhoneNumLoadingView.hideLoading();
        }
        if (loginGeneralPhoneNumEt != null) {
            loginGeneralPhoneNumEt.setText("");
        }
        if (loginGeneralPhoneCheck != null) {
            loginGeneralPhoneCheck.setTag(selected_check);
        }
        getCodeUsable(false);
        agreementCheck(true);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

    }

    /**
     * Enabled state and alpha move together: 1 when usable, 0.5 when not.
     */
    private void getCodeUsable(boolean flag) {
        loginGeneralPhoneNumGetCode.setEnabled(flag);
        if (flag) {
            loginGeneralPhoneNumGetCode.setAlpha(1f);
        } else {
            loginGeneralPhoneNumGetCode.setAlpha(0.5f);
        }
    }

    /**
     * Logs the click event before the agreement check, so it is recorded even when the agreement
     * dialog then interrupts the flow.
     */
    private void getPhoneCodeNum() {
        TrackSdk.onEvent("login", "login_click", null, null, null, "phone", null);
        int tag = (int) loginGeneralPhoneCheck.getTag();
        switch (tag) {
            case selected_check:
                String phoneNum = loginGeneralPhoneNumEt.getText().toString();
                String realphone = phoneNum.replaceAll(" ", "");
                sendPhoneCode(phoneNum, realphone);
                break;
            case normal_check:
                // The content is hidden while the agreement dialog shows and is made visible again
                // by the accept callback.
                loginContentLayout.setVisibility(GONE);
                hideKeyBoard();
                agreementView.show(agree -> onPhoneAgreementAccepted(agree), () -> onPhoneAgreementRejected());
                break;
        }
    }

    private void sendPhoneCode(String phoneNum, String realphone) {
        // Fails fast with a toast before any loading UI or request when the network check reports
        // an error.
        if (Utility.isNetWorkError(getContext())) {
            ToastUtils.show(getContext(), R.string.check_network, Toast.LENGTH_SHORT);
            return;
        }

        // The emitter never emits items; completion means "advance to the next page" and an
        // exception means failure.
        mDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    final String randStr = Utility.getRandomParam();
                    final TreeMap<String, Object> params = new TreeMap<>();
                    params.put("mobile", realphone);
                    params.put("rand_str", randStr);
                    // The signature is built from a TreeMap, so the parameters are visited in
                    // sorted key order, "mobile" then "rand_str".
                    final String sign = Utility.getSignString(getContext(), params);
                    Call<?> call = RetrofitUserAdapter.getInstance().create(UserAPI.class)
                            .requestVerifyCode(realphone, randStr, sign);
                    // A blocking call is allowed here only because subscribeOn moves this block
                    // onto the IO scheduler.
                    Response<?> res = call.execute();
                    if (res.isSuccessful() && res.body() != null) {
                        ApiResponse body = (ApiResponse) res.body();
                        if (body.isSuccess()) {
                            ToastUtils.show(getContext(), "发送成功，请查收！", Toast.LENGTH_SHORT);
                            AppPreferences.getInstance(getContext()).recordPhoneRequestCodeTime(phoneNum
                                    .replaceAll(" ", ""));
                            emitter.onComplete();
                        } else {
                            String errorCode = body.getCode();
                            // Error code -5 is handled like success: a toast is shown and the
                            // stream completes, so the flow still moves to the next page.
                            if ("-5".equals(errorCode)) {
                                ToastUtils.show(getContext(), "60秒内不能重复发送！", Toast.LENGTH_SHORT);
                                emitter.onComplete();
                            } else {
                                // Other server errors become exceptions whose message doOnError
                                // shows as a toast.
                                throw new RuntimeException(body.getMessage());
                            }
                        }
                    } else {
                        throw new RuntimeException("验证码发送失败 (" + res.code() + ")");
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable) -> loginGeneralPhoneNumLoadingView.showLoading())
                .doOnDispose(() -> loginGeneralPhoneNumLoadingView.hideLoading())
                .doOnError((error) -> {
                    String reason = error.getMessage();
                    if (!TextUtils.isEmpty(reason)) {
                        ToastUtils.show(getContext(), reason, Toast.LENGTH_SHORT);
                    }
                    loginGeneralPhoneNumLoadingView.hideLoading();
                    // Prefixes the failure reason for tracking; for example, a message "timeout"
                    // becomes "phone_timeout" before truncation.
                    reason = String.format("%s_%s", "phone", reason);
                    TrackSdk.onEvent("login", "login_fail", null, null, null, TrackState.INSTANCE.truncate(reason), null);
                })
                .doOnComplete(() -> {
                    loginGeneralPhoneNumLoadingView.hideLoading();
                    if (mListener != null) {
                        // Passes the number as typed, spaces included, while the request and the
                        // stored timestamp use the version without spaces.
                        mListener.nextPage(phoneNum);
                    }
                    hideKeyBoard();
                }).subscribe();
    }

    private int getAgreementClickResourceId() {
        return R.drawable.cb_login_checked;
    }

    private int getAgreementColor() {
        return getContext().getResources().getColor(R.color.color_FF6F2B);
    }

    public void setListener(LoginGeneralHomeListener listener) {
        mListener = listener;
    }

    /**
     * Registers a soft-input listener on the activity; while this view is visible, a keyboard
     * taller than 10dp scrolls the host by 80 and a smaller height scrolls it back to 0.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        KeyboardUtils.registerSoftInputChangedListener(activity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                boolean vis = getVisibility() == VISIBLE;
                if (vis) {
                    if (height > ScreenUtils.dp2px(10)) {
                        if (mListener != null) {
                            mListener.scrollBottom(80);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.scrollBottom(0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void showKeyBoard() {
        if (loginGeneralPhoneNumEt == null) return;
        // Waits 400 ms before requesting the keyboard, giving the view time to be laid out and
        // focusable.
        loginGeneralPhoneNumEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(loginGeneralPhoneNumEt);
            }
        }, 200 * 2);
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public void hideKeyBoard() {
        if (loginGeneralPhoneNumEt == null) return;
        // Posted so the hide runs after pending UI work on the field's message queue.
        loginGeneralPhoneNumEt.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(loginGeneralPhoneNumEt);
            }
        });
    }


    /**
     * Only type "3" turns the last-login badge on; types "1", "2", "4" and "5" turn it off, and
     * any other value leaves the previous setting unchanged.
     */
    public void lastLoginType(LoginDeviceInfo loginDeviceInfo) {
        if (loginDeviceInfo == null) return;
        switch (loginDeviceInfo.getType()) {
            case "1":
            case "2":
            case "4":
            case "5":
                isLastTypeShow = false;
                break;
            case "3":
                isLastTypeShow = true;
                break;
        }

    }
}
