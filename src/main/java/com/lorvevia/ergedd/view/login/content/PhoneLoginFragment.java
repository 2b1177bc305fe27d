/*
 * Drives the phone-number login form: the text watcher enables the get-code button, and a tap or
 * the IME done action reads the agreement state kept as a tag on loginGeneralPhoneCheck. When
 * agreed, sendPhoneCode requests an SMS code on an IO thread and, on completion, hands the typed
 * number to the listener's nextPage. When not agreed, the form is hidden and agreementView is
 * shown with callbacks that return to onPhoneAgreementResult or onPhoneAgreementCancel. The WeChat
 * button follows the same tag check. EventBus registration from onViewCreated and the request held
 * in mDisposable are both released in onDestroy.
 */
package com.lorvevia.ergedd.view.login.content;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.LoginDeviceInfo;
import com.lorvevia.ergedd.event.LoadingShowEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.ergedd.view.login.view.AgreementView;
import com.lorvevia.ergedd.view.login.view.AutoSeparateTextWatcher;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;

import kotlin.Unit;

import retrofit2.Response;

/**
 * 手机号界面
 */
public class PhoneLoginFragment extends UIBaseFragment implements KeyBoardInput {
    /**
     * Hint beside the WeChat option; it is shown only while the other-login section is expanded
     * and isLastTypeShow is true.
     */
    private TextView lastLoginType;
    /**
     * Set by lastLoginType(info) and read only when the other-login section is expanded, so a
     * change shows up on the next expansion.
     */
    private boolean isLastTypeShow;
    /**
     * selected_check and normal_check are the two values stored as the tag of
     * loginGeneralPhoneCheck; wechatLogin, getPhoneCodeNum and agreementCheck unbox that tag to
     * int and branch on it.
     */
    private final int selected_check = 1;//勾选
    private final int normal_check = 2;//未勾选
    private ImageView loginGeneralClose;//关闭按钮
    private EditText loginGeneralPhoneNumEt;//手机号输入框
    private TextView loginGeneralPhoneNumError;//登录有问题
    private TextView loginGeneralPhoneNumGetCode;//获取验证码按钮
    private TextView loginGeneralPhoneCheckDef;//是否同意协议文字
    private ImageView loginGeneralPhoneCheck;//是否同意协议,点击勾选与否
    private ImageView loginGeneralPhoneNumWechat;//微信登录
    private ImageView loginGeneralPhoneNumClear;

    private LoadingView loginGeneralPhoneNumLoadingView;//全局Loading界面
    private View loginContentLayout;

    private LoginGeneralHomeListener mListener;//监听回调
    /**
     * Source label passed to every TrackSdk event that this form sends.
     */
    private String mSource;
    /**
     * Holds the latest sendPhoneCode subscription, which each new request replaces; clearInfoState
     * and onDestroy dispose it.
     */
    private Disposable mDisposable;
    private AgreementView agreementView;
    private TextView otherLoginTv;
    /**
     * Spacer whose height follows the soft keyboard through the window listener registered at the
     * end of initView.
     */
    private View viewKeyboard;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.login_general_phone_num_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard matters because onViewCreated can run again for the same fragment instance,
        // and EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread, so any posted
     * LoadingShowEvent can safely show the overlay here.
     */
    public void onEventMainThread(LoadingShowEvent event) {
        //展示Loading界面
        loginGeneralPhoneNumLoadingView.showLoading();
    }

    private void initView(View view) {
        loginGeneralClose = view.findViewById(R.id.loginGeneralClose);
        loginGeneralPhoneNumEt = view.findViewById(R.id.loginGeneralPhoneNumEt);
        loginGeneralPhoneNumError = view.findViewById(R.id.loginGeneralPhoneNumError);
        loginGeneralPhoneNumGetCode = view.findViewById(R.id.loginGeneralPhoneNumGetCode);
        loginGeneralPhoneCheck = view.findViewById(R.id.loginGeneralPhoneCheck);
        loginGeneralPhoneNumWechat = view.findViewById(R.id.loginGeneralPhoneNumWechat);
        loginGeneralPhoneNumClear = view.findViewById(R.id.loginGeneralPhoneNumClear);
        loginGeneralPhoneCheckDef = view.findViewById(R.id.loginGeneralPhoneCheckDef);
        loginGeneralPhoneNumLoadingView = view.findViewById(R.id.loginGeneralPhoneNumLoadingView);
        otherLoginTv = view.findViewById(R.id.loginGeneralAgreementOuthorLoginStyleTitle);
        viewKeyboard = view.findViewById(R.id.viewKeyboard);
        agreementView = view.findViewById(R.id.agreementView);
        loginContentLayout = view.findViewById(R.id.login_content_layout);
        // The tag must be set before any click handler runs, because every reader unboxes it to
        // int and a null tag would throw.
        loginGeneralPhoneCheck.setTag(normal_check);

        //添加 上次登录显示的文本提示
        lastLoginType = view.findViewById(R.id.lastLoginType);

        // The get-code button starts disabled at half opacity; only the watcher listener enables
        // it again.
        getCodeUsable(false);
        loginGeneralPhoneNumClear.setVisibility(View.GONE);
        loginGeneralClose.setOnClickListener(v -> closeAction());
        loginGeneralPhoneCheck.setOnClickListener(v -> agreementCheck(false));
        loginGeneralPhoneNumError.setOnClickListener(v -> loginErrorAction());
        // The one-second disable blocks a double tap from starting two overlapping code requests.
        loginGeneralPhoneNumGetCode.setOnClickListener(v -> {
            // 防抖
            Utility.disableFor1Second(v);
            getPhoneCodeNum();
        });
        //设置其他登录方式收起展开切换事件
        otherLoginTv.setVisibility(View.GONE);
        // Toggles the WeChat row. Collapsing it also hides the last-login hint, while expanding it
        // shows the hint only when isLastTypeShow is true and closes the keyboard.
        otherLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = loginGeneralPhoneNumWechat.getVisibility();
                if (visibility == View.VISIBLE) {
                    loginGeneralPhoneNumWechat.setVisibility(View.GONE);
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.arrow_down_login);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, unlike
                    // setCompoundDrawablesWithIntrinsicBounds, so the bounds are set here by hand.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    otherLoginTv.setCompoundDrawables(null, null, drawable, null);
                    lastLoginType.setVisibility(View.GONE);

                } else {
                    loginGeneralPhoneNumWechat.setVisibility(View.VISIBLE);
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.arrow_upward);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    otherLoginTv.setCompoundDrawables(null, null, drawable, null);
                    lastLoginType.setVisibility(isLastTypeShow ? View.VISIBLE : View.GONE);
                    hideKeyBoard();
                }
            }
        });
        // Pushes the form up from the bottom when the keyboard covers more than the free space
        // below the centred content.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // heightVisible is half of what com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight() leaves after the content height. With com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight() at 2000 and
                // a layout 1200 high, heightVisible is 400. A reported height of 700 gives a bottom margin of
                // 300 plus 80dp, and any height up to 400 resets the margin to 0.
                int heightVisible = (com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight() - loginContentLayout.getHeight()) / 2;
                if (heightVisible < height) {
                    ((ViewGroup.MarginLayoutParams) loginContentLayout.getLayoutParams()).bottomMargin = height - heightVisible + ScreenUtils.dp2px(80f);
                } else {
                    ((ViewGroup.MarginLayoutParams) loginContentLayout.getLayoutParams()).bottomMargin = 0;
                }
            }
        });
        loginGeneralPhoneNumWechat.setOnClickListener(v -> {
            wechatLogin();
        });
        loginGeneralPhoneNumClear.setOnClickListener(v -> clearPhoneInput());
        // The watcher reports through its listener whether the typed text is usable, and that flag
        // directly enables or disables the get-code button.
        AutoSeparateTextWatcher watcher = new AutoSeparateTextWatcher(loginGeneralPhoneNumEt);
        watcher.setClearView(loginGeneralPhoneNumClear);
        watcher.setListener(show -> getCodeUsable(show));
        loginGeneralPhoneNumEt.addTextChangedListener(watcher);
        loginGeneralPhoneNumEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key takes the same path as the button, but only while the button is
                // enabled; returning false leaves the IME's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && loginGeneralPhoneNumGetCode.isEnabled()) {
                    getPhoneCodeNum();
                }
                return false;
            }
        });
        agreementInfo();
        // This second listener is tied to the window and resizes the viewKeyboard spacer, separate
        // from the margin adjustment above.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity().getWindow(), height -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewKeyboard.getLayoutParams();
            // Follows the reported height but never shrinks below SizeUtils.dp2px(45f).
            layoutParams.height = Math.max(height, SizeUtils.dp2px(45f));
            viewKeyboard.setLayoutParams(layoutParams);
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Disposing here stops a pending request from touching views after destruction;
        // doOnDispose still hides the loading overlay.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    // 清空状态
    @Override
    public void clearState() {
        // KeyBoardInput entry point; it resets the whole form in the same way as the close button.
        clearInfoState();
    }

    /**
     * Each view is null-checked so a reset before initView is harmless. The tag is first forced to
     * selected_check so that agreementCheck(true) flips it to normal_check with the unchecked
     * image, without reporting to the listener.
     */
    private void clearInfoState() {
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

    private void clearPhoneInput() {
        loginGeneralPhoneNumEt.setText("");
    }

    /**
     * Both agreement links use this same highlight colour.
     */
    private int getAgreementColor() {
        return getContext().getResources().getColor(R.color.color_FF6F2B);
    }

    /**
     * 隐私政策,用户协议添加点击事件
     */
    private void agreementInfo() {
        // The text must contain both bracketed titles, since indexOf returns -1 for a missing one
        // and setSpan rejects a negative start. For example, with "同意《用户协议》和《隐私政策》", the protocol
        // span covers 2 to 8 and the privacy span covers 9 to 15.
        String personal = loginGeneralPhoneCheckDef.getText().toString();
        String protocolStr = "《用户协议》";
        String privacyStr = "《隐私政策》";
        int startProtocol = personal.indexOf(protocolStr);
        int endProtocol = startProtocol + protocolStr.length();
        int startPrivacy = personal.indexOf(privacyStr);
        int endPrivacy = startPrivacy + privacyStr.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(personal);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getAgreementColor()), startProtocol, endProtocol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前端颜色
        spannableStringBuilder.setSpan(userAgreementClickSpan, startProtocol, endProtocol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击事件

        spannableStringBuilder.setSpan(new ForegroundColorSpan(getAgreementColor()), startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前端颜色
        spannableStringBuilder.setSpan(privacyAgreementClickSpan, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击事件

        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links
        // render but do nothing.
        loginGeneralPhoneCheckDef.setMovementMethod(LinkMovementMethod.getInstance());
        loginGeneralPhoneCheckDef.setText(spannableStringBuilder);
        // The same spannable, with the same click spans, is reused as the text of the agreement
        // dialog.
        agreementView.setText(spannableStringBuilder);
    }

    /**
     * 点击用户协议
     */
    private final ClickableSpan userAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            WebActivity.start(getContext(), AppUrls.getServiceUrl());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };
    /**
     * 点击隐私政策
     */
    private final ClickableSpan privacyAgreementClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            WebActivity.start(getContext(), AppUrls.getPrivacyUrl());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * 微信登录按钮
     */
    private void wechatLogin() {
        // Agreed: hands WeChat login to the listener. Not agreed: hides the form and asks for
        // agreement first.
        Object tag = loginGeneralPhoneCheck.getTag();
        if (((int) tag) == selected_check) {
            if (mListener != null) {
                mListener.wechatLoginAction("other");
            }
            return;
        }
        if (((int) tag) == normal_check) {
            loginContentLayout.setVisibility(View.GONE);
            agreementView.show(new PhoneLoginResultAction(this), new PhoneLoginAction(this));
            return;
        }
    }

    /**
     * 同意协议界面，微信登录回调
     */
    public Unit onWechatAgreementResult(Boolean agree) {
        if (agree) {
            loginGeneralPhoneCheck.setTag(selected_check);
            loginGeneralPhoneCheck.setImageResource(getAgreementClickResourceId());
            if (mListener != null) {
                mListener.onAgreeClick(1, true, false);
                mListener.wechatLoginAction("other");
            }
        }
        loginContentLayout.setVisibility(View.VISIBLE);
        return null;
    }

    /**
     * Cancelling the agreement closes the whole dialog instead of returning to the form.
     */
    public Unit onWechatLoginCancel() {
        if (mListener != null) {
            mListener.closeDialog();
        }
        return null;
    }

    private int getAgreementClickResourceId() {
        return R.drawable.cb_login_checked;
    }

    /**
     * 关闭按钮
     */
    private void closeAction() {
        // State is cleared before closing so that the form starts empty and unagreed when it is
        // opened again.
        clearInfoState();
        if (mListener != null) {
            mListener.closeDialog();
        }
    }

    /**
     * 反馈按钮
     */
    private void loginErrorAction() {
        CommonActivity.Launcher.launch(mActivity, AppUrls.getFeedbackUrl());
    }

    /**
     * 是否同意协议点击
     */
    private void agreementCheck(boolean loginAction) {
        // Guards against calls from clearInfoState made before initView has found the checkbox.
        if (loginGeneralPhoneCheck == null) {
            return;
        }
        Object tag = loginGeneralPhoneCheck.getTag();
        if (((int) tag) == selected_check) {//取消勾选
            loginGeneralPhoneCheck.setTag(normal_check);
            loginGeneralPhoneCheck.setImageResource(R.drawable.cb_login_unchecked);
            // loginAction is true only for the reset in clearInfoState, which toggles the box
            // silently; user taps pass false and report to the listener, with a third argument of
            // true.
            if (mListener != null && !loginAction) {
                mListener.onAgreeClick(1, false, true);
            }
            return;
        }
        if (((int) tag) == normal_check) {//勾选
            loginGeneralPhoneCheck.setTag(selected_check);
            loginGeneralPhoneCheck.setImageResource(getAgreementClickResourceId());
            if (mListener != null && !loginAction) {
                mListener.onAgreeClick(1, true, true);
            }
            return;
        }
    }

    /**
     * 获取手机验证吗入口
     */
    private void getPhoneCodeNum() {
        // The click is tracked before the agreement check, so taps that only open the agreement
        // dialog are counted as well.
        TrackSdk.onEvent("login", "login_click", null, mSource, null, "phone", null);
        Object tag = loginGeneralPhoneCheck.getTag();
        if (((int) tag) == selected_check) {
            String number = loginGeneralPhoneNumEt.getText().toString();
            // Sends both the displayed text and a copy with spaces removed; for example, "123 4567
            // 8901" gives "12345678901" for the request.
            sendPhoneCode(number, number.replaceAll(" ", ""));
            return;
        }
        if (((int) tag) == normal_check) {
            loginContentLayout.setVisibility(View.GONE);
            // The form is hidden while the dialog is up; the callbacks lead to
            // onPhoneAgreementResult or onPhoneAgreementCancel.
            agreementView.show(new PhoneLoginAgreeCallback(this), new PhoneLoginCancelCallback(this));
            return;
        }

    }

    /**
     * 同意协议界面，手机登录回调
     */
    public Unit onPhoneAgreementResult(Boolean agree) {
        // On agreement this marks the box, reports it, and sends the code at once, so the user
        // does not have to tap again; the form becomes visible again in either case.
        if (agree) {
            loginGeneralPhoneCheck.setTag(selected_check);
            loginGeneralPhoneCheck.setImageResource(getAgreementClickResourceId());
            if (mListener != null) {
                mListener.onAgreeClick(1, true, false);
            }
            String number = loginGeneralPhoneNumEt.getText().toString();
            sendPhoneCode(number, number.replaceAll(" ", ""));
        }
        loginContentLayout.setVisibility(View.VISIBLE);
        return null;
    }

    /**
     * Declining the agreement shown for the phone path closes the whole dialog.
     */
    public Unit onPhoneAgreementCancel() {
        if (mListener != null) {
            mListener.closeDialog();
        }
        return null;
    }


    /**
     * 获取验证码按钮是否可用
     */
    private void getCodeUsable(boolean usable) {
        // Null-checked because clearInfoState can call this before initView has run.
        if (loginGeneralPhoneNumGetCode != null) {
            loginGeneralPhoneNumGetCode.setEnabled(usable);
            if (usable) {
                loginGeneralPhoneNumGetCode.setAlpha(1f);
            } else {
                loginGeneralPhoneNumGetCode.setAlpha(0.5f);
            }
        }
    }

    /**
     * 获取短信验证码请求
     */
    private void sendPhoneCode(String original, String numberStr) {
        // With no network the request is never built, so the loading overlay is not shown.
        if (Utility.isNetWorkError(mActivity)) {
            ToastUtils.show(mActivity, R.string.check_network, Toast.LENGTH_SHORT);
            return;
        }
        // The body runs on Schedulers.io and uses the blocking execute(); any exception thrown
        // inside create is passed to doOnError.
        mDisposable = Observable.create(emitter -> {
                    String randomParam = Utility.getRandomParam();
                    // A TreeMap keeps the keys in sorted order, so getSignString always receives
                    // mobile before rand_str.
                    TreeMap<String, Object> parameters = new TreeMap<>();
                    parameters.put("mobile", numberStr);
                    parameters.put("rand_str", randomParam);
                    String sign = Utility.getSignString(getActivity(), parameters);
                    Response response = RetrofitUserAdapter.getInstance().create(UserAPI.class).requestVerifyCode(numberStr, randomParam, sign).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        if (((ApiResponse) response.body()).isSuccess()) {
                            ToastUtils.show(mActivity, "发送成功，请查收！", Toast.LENGTH_SHORT);
                            // The request time is recorded under the number with spaces removed,
                            // the same value that was sent.
                            AppPreferences.getInstance(getContext()).recordPhoneRequestCodeTime(original.replaceAll(" ", ""));
                            emitter.onComplete();
                        } else {
                            // A "-5" code shows its toast but still completes, so the flow moves
                            // on to nextPage just as it does on success.
                            if ("-5".equals(((ApiResponse) response.body()).getCode())) {
                                ToastUtils.show(mActivity, "60秒内不能重复发送！", Toast.LENGTH_SHORT);
                                emitter.onComplete();
                            } else {
                                // Any other business failure becomes an error that carries the
                                // server message, which doOnError then shows as a toast.
                                throw new RuntimeException(((ApiResponse) response.body()).getMessage());
                            }
                        }
                    } else {
                        // HTTP failures and empty bodies produce a message that includes the
                        // status code.
                        throw new RuntimeException("验证码发送失败 (" + response.code() + ")");
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    loginGeneralPhoneNumLoadingView.hideLoading();
                    if (mListener != null) {
                        mListener.nextPage(original);
                    }
                })
                .doOnError(throwable -> {
                    // A null or empty message skips the toast but is still tracked; for example, a
                    // message of "timeout" is tracked as "phone_timeout", and a null one as
                    // "phone_null".
                    String message = throwable.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(mActivity, message, Toast.LENGTH_SHORT);
                    }
                    loginGeneralPhoneNumLoadingView.hideLoading();
                    String trackValue = String.format("%s_%s", "phone", message);
                    TrackSdk.onEvent("login", "login_click", null, mSource, null, trackValue, null);
                })
                .doOnDispose(() -> {
                    loginGeneralPhoneNumLoadingView.hideLoading();
                })
                .doOnSubscribe(disposable -> {
                    loginGeneralPhoneNumLoadingView.showLoading();
                }).subscribe();
    }

    /**
     * Every use of the listener is null-checked, so without it next-page, close and WeChat actions
     * do nothing.
     */
    public void setListener(LoginGeneralHomeListener listener) {
        mListener = listener;
    }

    public void setSource(String source) {
        mSource = source;
    }

    @Override
    public void phoneNum(String number) {
    }

    /**
     * Only type "3" sets the flag and the listed types clear it; any other type leaves the
     * previous value unchanged.
     */
    @Override
    public void lastLoginType(LoginDeviceInfo info) {
        if (info == null) {
            return;
        }
        String type = info.getType();
        switch (type) {
            case "3":
                isLastTypeShow = true;
                break;
            case "1":
            case "2":
            case "4":
            case "5":
                isLastTypeShow = false;
                break;
        }

    }

    @Override
    public void showKeyBoard(int type, boolean isLogin) {
        // Acts only when type is 1 with isLogin true, or 0 with isLogin false; for example, type 0
        // with isLogin true returns at once.
        if (type != (isLogin ? 1 : 0)) {
            return;
        }
        if (loginGeneralPhoneNumEt == null) {
            return;
        }
        // The keyboard opens after a 400 ms delay instead of immediately.
        loginGeneralPhoneNumEt.postDelayed(() -> KeyboardUtils.showSoftInput(loginGeneralPhoneNumEt), 400);
    }

    @Override
    public void hideKeyBoard() {
        if (loginGeneralPhoneNumEt == null) {
            return;
        }
        // The hide is queued on the view's message queue rather than run inline.
        loginGeneralPhoneNumEt.post(() -> KeyboardUtils.hideSoftInput(loginGeneralPhoneNumEt));
    }

    @Override
    public void hideLoadingView() {
        // View.post accepts calls from any thread and runs the hide on the UI thread.
        if (loginGeneralPhoneNumLoadingView != null) {
            loginGeneralPhoneNumLoadingView.post(() -> loginGeneralPhoneNumLoadingView.hideLoading());
        }
    }
}
