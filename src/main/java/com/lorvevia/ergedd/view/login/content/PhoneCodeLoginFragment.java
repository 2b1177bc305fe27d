/*
 * Runs the step of phone login where the user enters an SMS verification code. The user fills the
 * code view, and once the view reports it as complete the login button is enabled and login starts
 * right away. Login runs a blocking Retrofit call on an RxJava IO thread and hands the result to
 * the host listener on the main thread. A separate 60-second countdown on the retry button is tied
 * to a per-number send time kept in AppPreferences, so reopening the page resumes it. Three
 * Disposables and an isLoading flag are shared across these flows; clearInfoState and clearState
 * cancel all of them.
 */
package com.lorvevia.ergedd.view.login.content;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.LoginDeviceInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.ergedd.view.login.view.PhoneCodeView;
import com.lorvevia.track.TrackSdk;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class PhoneCodeLoginFragment extends UIBaseFragment implements KeyBoardInput {

    private LoginGeneralHomeListener mListener;

    private TextView loginPhoneCodeDef;//手机号信息
    private TextView loginPhoneCodeRetry;//重新获取验证码
    private LoadingView loginPhoneCodeLoadingView;//加载dialog
    private TextView loginPhoneCodeButton;//登录按钮
    private PhoneCodeView loginPhoneCodeView;//验证码输入框记录验证码
    private ImageView loginGeneralClose;//关闭按钮
    private View loginContentLayout;

    /**
     * Stops a second login from starting while one is running. Disposing loginDisposable runs
     * neither the completion nor the error handler, so anything that disposes it must also set
     * this back to false.
     */
    private boolean isLoading = false;
    /**
     * Subscription of the retry-button countdown; disposing it re-enables the button through
     * doOnCancel.
     */
    private Disposable mDisposable;
    private Disposable loginDisposable;
    private Disposable sendCodeDisposable;

    private String mSource; // 登陆来源

    /**
     * Set only by phoneNum, with spaces removed; while empty, login returns early and no code is
     * requested.
     */
    private String realPhoneNum; //真实的手机号码

    public PhoneCodeLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_general_phone_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        loginGeneralClose = view.findViewById(R.id.loginGeneralClose);
        loginPhoneCodeDef = view.findViewById(R.id.loginPhoneCodeDef);
        loginPhoneCodeView = view.findViewById(R.id.loginPhoneCodeView);
        loginPhoneCodeRetry = view.findViewById(R.id.loginPhoneCodeRetry);
        loginPhoneCodeButton = view.findViewById(R.id.loginPhoneCodeButton);
        loginPhoneCodeLoadingView = view.findViewById(R.id.loginPhoneCodeLoadingView);
        loginContentLayout = view.findViewById(R.id.login_content_layout);
        // Starts disabled, and this call cannot trigger login because loginAction only runs when
        // the flag is true.
        loginButtonEnable(false);

        // The code view reports whether its input is complete, and a true report both enables the
        // button and submits the code.
        loginPhoneCodeView.setListener(enable -> loginButtonEnable(enable));

        loginGeneralClose.setOnClickListener(v -> {
            closeAction();
        });

        // A tap always records a new send time first, so the countdown starts at a full 60.
        loginPhoneCodeRetry.setOnClickListener(v -> retryAction(true));

        loginPhoneCodeButton.setOnClickListener(v -> loginAction());

        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Half of what is left after the content height is taken from com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight(). When the
                // keyboard is taller than that, the bottom margin lifts the content by the overlap
                // plus 80dp. Otherwise the margin resets to 0.
                int heightVisible = (com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight() - loginContentLayout.getHeight()) / 2;
                if (heightVisible < height) {
                    ((ViewGroup.MarginLayoutParams) loginContentLayout.getLayoutParams()).bottomMargin = height - heightVisible + ScreenUtils.dp2px(80);
                } else {
                    ((ViewGroup.MarginLayoutParams) loginContentLayout.getLayoutParams()).bottomMargin = 0;
                }
            }
        });
    }

    /**
     * Checks run in order: network state, then empty code or number, then the isLoading guard. A
     * rejected attempt changes no state.
     */
    private void loginAction() {
        if (Utility.isNetWorkError(getActivity())) {
            ToastUtils.show(mActivity, getString(R.string.check_network), Toast.LENGTH_SHORT);
            return;
        }

        String phoneCode = loginPhoneCodeView.getPhoneCode();
        if (TextUtils.isEmpty(phoneCode) || TextUtils.isEmpty(realPhoneNum)) {
            return;
        }

        if (isLoading) return;

        isLoading = true;
        // The emitter either emits the user and completes, or throws, so exactly one of the
        // success path or the error path runs.
        loginDisposable = Observable.create((ObservableOnSubscribe<User>) e -> {
            UserAPI userAPI = RetrofitUserAdapter.getInstance().create(UserAPI.class);
            Call<ApiResponse<User>> call = userAPI.phoneNumLogin(realPhoneNum, phoneCode);
            // execute() blocks, which is why the chain subscribes on Schedulers.io().
            Response<ApiResponse<User>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().isSuccess()) {
                    /*更新信息*/
                    e.onNext(response.body().getData());
                    /*验证关闭 loading*/
                    e.onComplete();
                } else {
                    String msg = response.body().getMessage();
                    // Server codes "-6" and "-7" replace the server message with local strings.
                    // Any other failure code keeps the server's message.
                    if ("-6".equals(response.body().getCode())) {
                        msg = AppContext.getApplication().getString(R.string.verification_code_input_error);
                    } else if ("-7".equals(response.body().getCode())) {
                        msg = AppContext.getApplication().getString(R.string.verification_code_overdue_error);
                    }
                    throw new RuntimeException(msg);
                }
            } else {
                // Covers HTTP failure or an empty body. The HTTP status is appended to the message
                // that is shown and tracked.
                throw new RuntimeException("网络链接出错。 " + response.code());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnDispose(() -> {
            /*关闭 loading*/
            loginPhoneCodeLoadingView.hideLoading();
        }).doOnSubscribe(disposable -> {
            /*显示 loading*/
            loginPhoneCodeLoadingView.showLoading();
        }).doOnComplete(() -> {
            /*关闭 loading*/
            loginPhoneCodeView.clearInfo();
            loginPhoneCodeLoadingView.hideLoading();
            KeyboardUtils.hideSoftInput(mActivity);

            // Reached only after doOnNext has handed the user to the listener, since onComplete
            // follows onNext.
            isLoading = false;
        }).doOnNext(user -> {
            hideKeyBoard();
            // The listener is optional, so without one a login still completes but no one receives
            // the user.
            if (mListener != null) {
                mListener.loginSuccess(1, user);
            }

            // 登录成功的埋点统计
            TrackSdk.onEvent("login", "login_success", null, mSource, null, "phone", null);
        }).doOnError(throwable -> {
            // May be null for exceptions without a message; then no toast is shown, but the
            // listener and tracking still get the null.
            String message = throwable.getMessage();
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(mActivity, message, Toast.LENGTH_SHORT);
            }

            loginPhoneCodeView.clearInfo();
            loginPhoneCodeLoadingView.hideLoading();

            if (mListener != null) {
                mListener.loginFailed(1, message);
            }

            isLoading = false;

            // 登录失败的埋点统计
            String reason = String.format("%s_%s", "phone", message);
            // The reason is "phone_" plus the message, for example "phone_null" when there is no
            // message, truncated by TrackState before it is sent.
            TrackSdk.onEvent("login", "login_fail", null, mSource, null, TrackState.INSTANCE.truncate(reason), null);
        }).subscribe();
    }

    //登录按钮是否可点击
    private void loginButtonEnable(boolean enable) {

        // Half alpha marks the disabled state visually, since setEnabled alone may not change how
        // the button looks.
        if (enable) {
            loginPhoneCodeButton.setEnabled(true);
            loginPhoneCodeButton.setAlpha(1f);
        } else {
            loginPhoneCodeButton.setEnabled(false);
            loginPhoneCodeButton.setAlpha(0.5f);
        }

        // Completing the code submits it without a tap; loginAction's own guards stop repeat
        // submits while one is in flight.
        if (enable) {
            loginAction();
        }
    }

    //可以点击获取验证码
    private void retryAction(boolean sendVerifyCode) {
        // The time must be stored before differTime is computed so that a fresh send yields 0 and
        // a full countdown.
        if (sendVerifyCode) { // 将当前获取验证码时间存储起来
            AppPreferences.getInstance(getContext()).recordPhoneRequestCodeTime(realPhoneNum);
        }
        // Seconds since the last recorded send for this number. Negative values or values of 59
        // and above fall back to 0.
        long differTime = (System.currentTimeMillis() - AppPreferences.getInstance(getContext()).getPhoneRequestCodeTime(realPhoneNum)) / 1000;
        if (differTime < 0 || differTime >= 59) {
            differTime = 0;
        }
        // Only one countdown runs at a time. Disposing the old one fires its doOnCancel before the
        // new one's doOnSubscribe disables the button again.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Emits ticks from differTime to 60 inclusive, one per second, starting at once. For
        // differTime 20 that is 41 ticks, showing 40 down to 0, and then completion restores the
        // button.
        mDisposable = Flowable.intervalRange(differTime, 60 - differTime + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(tick -> loginPhoneCodeRetry.setText("重新获取（" + (60 - tick) + "）"))
                .doOnComplete(() -> {
                    loginPhoneCodeRetry.setEnabled(true);
                    loginPhoneCodeRetry.setText("获取验证码");
                    loginPhoneCodeRetry.setTextColor(getContext().getResources().getColor(R.color.color_FF6F2B));
                }).doOnCancel(() -> {
                    // Same reset as on completion, for a countdown that is disposed early, for
                    // example after a failed send.
                    loginPhoneCodeRetry.setEnabled(true);
                    loginPhoneCodeRetry.setText("获取验证码");
                    loginPhoneCodeRetry.setTextColor(getContext().getResources().getColor(R.color.color_FF6F2B));
                }).doOnSubscribe(disposable -> {
                    loginPhoneCodeRetry.setEnabled(false);
                    loginPhoneCodeRetry.setTextColor(getContext().getResources().getColor(R.color.color_8F98B5));
                }).subscribe();

        // The countdown above starts before the request, so the button is disabled at once even
        // while the send is still pending.
        if (sendVerifyCode) {
            if (TextUtils.isEmpty(realPhoneNum)) return;

            sendCodeDisposable = Observable.create((ObservableOnSubscribe<Object>) e -> {
                String randStr = Utility.getRandomParam();
                // TreeMap keeps the two request parameters sorted by key name when they are passed
                // to the signature helper.
                TreeMap<String, Object> map = new TreeMap<String, Object>();
                map.put("mobile", realPhoneNum);
                map.put("rand_str", randStr);
                String sign = Utility.getSignString(getActivity(), map);
                Response<ApiResponse<Void>> response = RetrofitUserAdapter.getInstance().create(UserAPI.class).requestVerifyCode(realPhoneNum, randStr, sign).execute();
                // A refused request ends in the error handler, which shows why and stops the
                // countdown.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new RuntimeException("网络链接出错。 " + response.code());
                } else if (!response.body().isSuccess()) {
                    throw new RuntimeException(response.body().getMessage());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> { }, throwable -> {
                // A failed send shows its message and disposes the countdown, which re-enables the
                // retry button at once.
                String message = throwable.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(mActivity, message, Toast.LENGTH_SHORT);
                }
                if (null != mDisposable && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
            });
        }
    }

    private void closeAction() {
        // Reset here because clearInfoState disposes the login call, and a disposed call never
        // reaches the handlers that clear the flag.
        isLoading = false;
        clearInfoState();

        if (mListener != null) {
            mListener.closeDialog();
        }
    }

    @Override
    public void showKeyBoard(int index, boolean showLogin) {
        // Reacts only to index 2 when showLogin is true and to index 1 otherwise; other indexes
        // leave the keyboard and countdown untouched.
        if (showLogin) {
            if (index != 2) return;
        } else {
            if (index != 1) return;
        }
        if (null != loginPhoneCodeView) {
            loginPhoneCodeView.showKeyBoard();
        }

        // false resumes the countdown from the stored send time without sending a new code.
        retryAction(false);
    }

    @Override
    public void hideKeyBoard() {
        if (loginPhoneCodeView != null) {
            loginPhoneCodeView.hideKeyBoard();
        }
    }

    @Override
    public void hideLoadingView() {
        if (null != loginPhoneCodeLoadingView) {
            // Posting queues the hide on the view's message queue, so it runs on the main thread
            // whichever thread calls this.
            loginPhoneCodeLoadingView.post(() -> loginPhoneCodeLoadingView.hideLoading());
        }
    }

    @Override
    public void clearState() {
        clearInfoState();
        // Same ordering concern as in closeAction: the flag must be cleared by hand once the login
        // call is disposed.
        isLoading = false;
    }

    public void clearInfoState() {
        if (null != loginPhoneCodeLoadingView) {
            loginPhoneCodeLoadingView.hideLoading();
        }

        if (loginPhoneCodeView != null) {
            loginPhoneCodeView.clearInfo();
        }

        // Disposing all three subscriptions means no late result can update the views or reach the
        // listener after a reset.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (null != sendCodeDisposable && !sendCodeDisposable.isDisposed()) {
            sendCodeDisposable.dispose();
        }
        if (null != loginDisposable && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
    }

    public void setListener(LoginGeneralHomeListener listener) {
        mListener = listener;
    }

    @Override
    public void lastLoginType(LoginDeviceInfo deviceInfo) {
    }

    @Override
    public void phoneNum(String num) {
        if (TextUtils.isEmpty(num)) return;

        String def = "验证码已发送至" + num;
        SpannableStringBuilder builder = new SpannableStringBuilder(def);
        // Only the fixed prefix gets the color span, so the number that follows keeps the view's
        // default text color.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_8F98B5)), 0, "验证码已发送至".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginPhoneCodeDef.setText(builder);

        // The shown text keeps the number as given, while the stored number has its spaces
        // stripped; "1 23 45" is stored as "12345".
        realPhoneNum = num.replaceAll(" ", "");
    }

    public void setSource(String source) {
        this.mSource = source;
    }
}
