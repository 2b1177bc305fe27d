/*
 * Runs the SMS code step of phone login: it shows which number the code went to, keeps a 60-second
 * resend countdown, asks the server for a new code, and submits the number with the typed code.
 * phoneNum must be called first, because both the login and the resend request return early while
 * realPhoneNum is empty. When PhoneCodeView's listener reports true, loginButtonEnable enables the
 * button and submits at once, and the outcome goes to the LoginGeneralHomeListener. Three
 * disposables hold the countdown, the resend request and the login request, and clearInfoState
 * disposes all three.
 */
package com.lorvevia.ergedd.view.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.track.ErrorReasonFormatter;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.login.listener.LoginGeneralHomeListener;
import com.lorvevia.track.TrackSdk;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

public class LoginCodeView extends FrameLayout {

    private TextView loginPhoneCodeDef;
    private PhoneCodeView loginPhoneCodeView;
    private TextView loginPhoneCodeRetry;
    private TextView loginPhoneCodeButton;
    private LoadingView loginPhoneCodeLoadingView;
    /**
     * Holds the countdown subscription for the retry label. Each retryAction disposes the previous
     * one before starting a new one, so only one countdown drives the label.
     */
    private Disposable mDisposable;
    private Disposable sendCodeDisposable;
    private Disposable loginDisposable;
    /**
     * Holds the number without spaces. phoneNum sets it, and it serves as the key for the stored
     * request time and as the login and resend parameter.
     */
    private String realPhoneNum;
    /**
     * Is true from the start of a login request until that request completes, fails or is
     * disposed.
     */
    private boolean isLoading = false;
    private Activity mActivity;
    private LoginGeneralHomeListener mListener;

    public LoginCodeView(@NonNull Context context) {
        this(context, null);
    }

    public LoginCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), com.lorvevia.ergedd.R.layout.layout_login_code_pop, this);
        loginPhoneCodeDef = findViewById(com.lorvevia.ergedd.R.id.loginPhoneCodeDef);
        loginPhoneCodeView = findViewById(com.lorvevia.ergedd.R.id.loginPhoneCodeView);
        loginPhoneCodeRetry = findViewById(com.lorvevia.ergedd.R.id.loginPhoneCodeRetry);
        loginPhoneCodeButton = findViewById(com.lorvevia.ergedd.R.id.loginPhoneCodeButton);
        loginPhoneCodeLoadingView = findViewById(com.lorvevia.ergedd.R.id.loginPhoneCodeLoadingView);
        // The button starts disabled and half transparent until the code view's listener reports
        // true.
        loginButtonEnable(false);

        loginPhoneCodeView.setListener((enable) -> {
            loginButtonEnable(enable);
        });

        // Tapping retry records the request time, restarts the countdown from 60 and sends a new
        // code request.
        loginPhoneCodeRetry.setOnClickListener((view) -> {
            retryAction(true);
        });

        loginPhoneCodeButton.setOnClickListener((view) -> loginAction());

        loginPhoneCodeView.setOnPlayer();

        // Tapping the code field goes through showKeyBoard, which also resyncs the countdown with
        // the stored request time.
        loginPhoneCodeView.codeEt.setOnClickListener((view) -> showKeyBoard());
    }

    private void loginAction() {
        // The network state is checked before the empty-input checks, so a missing network shows a
        // toast even when there is nothing to submit.
        if (Utility.isNetWorkError(getContext())) {
            ToastUtils.show(getContext(), getContext().getString(com.lorvevia.ergedd.R.string.check_network), Toast.LENGTH_SHORT);
            return;
        }
        String phoneCode = loginPhoneCodeView.getPhoneCode();
        if (TextUtils.isEmpty(phoneCode) || TextUtils.isEmpty(realPhoneNum)) {
            return;
        }
        // Guards against a second submission while one is in flight. It is reset in doOnComplete,
        // doOnError and doOnDispose.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The Retrofit call runs synchronously with execute inside create, and subscribeOn moves
        // it to the io scheduler. The callbacks below run on the main thread.
        loginDisposable = Observable.create((ObservableEmitter<User> emitter) -> {
            Call<ApiResponse<User>> userCall = RetrofitUserAdapter.getInstance().create(UserAPI.class).phoneNumLogin(realPhoneNum, phoneCode);
            Response<ApiResponse<User>> response = userCall.execute();
            // An HTTP error or a missing body becomes an exception carrying the status code, and
            // that exception reaches doOnError below.
            if (!response.isSuccessful() || response.body() == null) {
                throw new RuntimeException("网络链接出错。 " + response.code());
            } else {
                if (response.body().isSuccess()) {
                    emitter.onNext(response.body().getData());
                    emitter.onComplete();
                } else {
                    String message = response.body().getMessage();
                    // Server codes -6 and -7 are replaced with local strings for a wrong code and
                    // an expired code. Any other failure shows the server's own message.
                    if ("-6".equals(response.body().getCode())) {
                        message = AppContext.getApplication().getString(com.lorvevia.ergedd.R.string.verification_code_input_error);
                    } else if ("-7".equals(response.body().getCode())) {
                        message = AppContext.getApplication().getString(com.lorvevia.ergedd.R.string.verification_code_overdue_error);
                    }
                    throw new RuntimeException(message);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    // Runs when the login subscription is disposed before it finishes, as
                    // clearInfoState does, so isLoading is cleared and the next attempt is not
                    // blocked.
                    loginPhoneCodeLoadingView.hideLoading();
                    isLoading = false;
                })
                .doOnSubscribe(disposable -> {
                    loginPhoneCodeLoadingView.showLoading();
                })
                .doOnComplete(() -> {
                    loginPhoneCodeView.clearInfo();
                    loginPhoneCodeLoadingView.hideLoading();
                    KeyboardUtils.hideSoftInput((android.app.Activity) getContext());
                    isLoading = false;
                })
                .doOnNext((user) -> {
                    // For a successful response this runs before doOnComplete, so the listener
                    // receives the user and the success event is tracked before the entered code
                    // is cleared.
                    hideKeyBoard();
                    if (mListener != null)
                        mListener.loginSuccess(1, user);
                    TrackSdk.onEvent("login", "login_success", null, null, null, "phone", null);
                })
                .doOnError((Throwable error) -> {
                    String message = error.getMessage();
                    if (!TextUtils.isEmpty(message))
                        ToastUtils.show(this.getContext(), message, Toast.LENGTH_SHORT);
                    loginPhoneCodeView.clearInfo();
                    loginPhoneCodeLoadingView.hideLoading();
                    if (mListener != null)
                        mListener.loginFailed(1, message);
                    isLoading = false;
                    // The tracked reason is "phone_" followed by the message. A null message gives
                    // "phone_null", because String.format prints null as that text, and
                    // ErrorReasonFormatter then truncates the result.
                    String errorReason = String.format("%s_%s", "phone", message);
                    TrackSdk.onEvent("login", "login_fail", null, null, null, ErrorReasonFormatter.truncate(errorReason), null);
                }).subscribe();
    }

    private void loginButtonEnable(boolean enable) {
        if (enable) {
            loginPhoneCodeButton.setEnabled(true);
            loginPhoneCodeButton.setAlpha(1f);
        } else {
            loginPhoneCodeButton.setEnabled(false);
            loginPhoneCodeButton.setAlpha(0.5f);
        }
        // Enabling also submits immediately, so the code view reporting true starts the login
        // without a button press. isLoading stops a repeat submission while one is pending.
        if (enable)
            loginAction();
    }

    /**
     * Runs the 60 second countdown of the retry button; when isRequest is set,
     * records the request time and asks the server for a new code.
     */
    private void retryAction(boolean isRequest) {
        // Recording the time before reading it back makes the elapsed time about 0, so a fresh
        // request starts the full countdown.
        if (isRequest)
            AppPreferences.getInstance(this.getContext()).recordPhoneRequestCodeTime(realPhoneNum);

        long currentTimeMillis = System.currentTimeMillis();
        long preTime = AppPreferences.getInstance(this.getContext()).getPhoneRequestCodeTime(realPhoneNum);
        // This is the number of whole seconds since the last recorded request for this number. A
        // negative value, or one of 59 or more, is treated as 0, so the countdown then starts
        // again at its full length.
        long spaceTime = currentTimeMillis - preTime;
        spaceTime /= 1000;
        if (spaceTime < 0 || spaceTime >= 59) {
            spaceTime = 0L;
        }
        final long maxTime = 60;
        // intervalRange emits from spaceTime up to 60 inclusive. For spaceTime 20, overTime is 40
        // and the count is 41, so the label reads 40 down to 0 and completes about 40 seconds
        // later. For spaceTime 0 it emits 61 ticks, showing 60 down to 0.
        final long overTime = maxTime - spaceTime;
        final long maxTmp = overTime + 1;

        // Disposing the old countdown fires its doOnCancel, which re-enables the label before the
        // new subscription disables it again.
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
        mDisposable = Flowable.intervalRange(spaceTime, maxTmp, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Long tick) -> {
                    long intoTime = maxTime - tick;
                    loginPhoneCodeRetry.setText("重新获取（" + intoTime + "）");
                })
                .doOnComplete(() -> {
                    loginPhoneCodeRetry.setEnabled(true);
                    loginPhoneCodeRetry.setText("获取验证码");
                    loginPhoneCodeRetry.setTextColor(this.getContext().getResources().getColor(com.lorvevia.ergedd.R.color.color_FF6F2B));
                })
                .doOnCancel(() -> {
                    // Cancelling restores the same idle state as completing, so disposing the
                    // countdown, from clearInfoState or after a failed code request, makes retry
                    // clickable again at once.
                    loginPhoneCodeRetry.setEnabled(true);
                    loginPhoneCodeRetry.setText("获取验证码");
                    loginPhoneCodeRetry.setTextColor(this.getContext().getResources().getColor(com.lorvevia.ergedd.R.color.color_FF6F2B));
                })
                .doOnSubscribe((Subscription subscription) -> {
                    // While the countdown runs, the label is disabled and greyed, which blocks
                    // another request until the countdown ends or is cancelled.
                    loginPhoneCodeRetry.setEnabled(false);
                    loginPhoneCodeRetry.setTextColor(this.getContext().getResources().getColor(com.lorvevia.ergedd.R.color.color_8F98B5));
                })
                .subscribe();
        if (isRequest) {
            // Without a number from phoneNum no request is sent, although the countdown above has
            // already started.
            if (TextUtils.isEmpty(realPhoneNum)) return;
            sendCodeDisposable = Observable.create((ObservableEmitter<Object> emitter) -> {
                String randomParam = Utility.getRandomParam();
                // TreeMap keeps the keys sorted, with mobile before rand_str. The same random
                // value goes into both the signature and the request.
                TreeMap<String, Object> paramMap = new TreeMap<>();
                paramMap.put("mobile", realPhoneNum);
                paramMap.put("rand_str", randomParam);
                String sign = Utility.getSignString(getContext(), paramMap);
                Call<ApiResponse<Void>> codeCall = RetrofitUserAdapter.getInstance().create(UserAPI.class).requestVerifyCode(realPhoneNum, randomParam, sign);
                // A failed response is delivered to the error handler.
                Response<ApiResponse<Void>> codeResponse = codeCall.execute();
                if (!codeResponse.isSuccessful() || codeResponse.body() == null) {
                    throw new RuntimeException("网络链接出错。 " + codeResponse.code());
                } else if (!codeResponse.body().isSuccess()) {
                    throw new RuntimeException(codeResponse.body().getMessage());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { }, (Throwable error) -> {
                        String message = error.getMessage();
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.show(getContext(), message, Toast.LENGTH_SHORT);
                        // A failed request cancels the countdown so the user can retry right away.
                        if (mDisposable != null && !mDisposable.isDisposed())
                            mDisposable.dispose();
                    });
        }
    }

    public void clearInfoState() {
        loginPhoneCodeLoadingView.hideLoading();
        loginPhoneCodeView.clearInfo();
        // Disposing loginDisposable runs its doOnDispose, which hides the loader and clears
        // isLoading. Disposing the countdown restores the retry label through doOnCancel.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (sendCodeDisposable != null && !sendCodeDisposable.isDisposed()) {
            sendCodeDisposable.dispose();
        }
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
    }

    public void hideKeyBoard() {
        if (loginPhoneCodeView != null)
            loginPhoneCodeView.hideKeyBoard();
    }

    public void hideLoadingView() {
        // post queues the hide on the view's UI thread, so callers that are not on the main thread
        // can use it.
        if (loginPhoneCodeLoadingView != null)
            loginPhoneCodeLoadingView.post(() -> loginPhoneCodeLoadingView.hideLoading());
    }

    public void phoneNum(String num) {
        if (TextUtils.isEmpty(num))
            return;
        // For "138 1234 5678", the label is the 7-character prefix followed by the number as
        // given, with only the prefix coloured, and realPhoneNum becomes "13812345678".
        String numTmp = "验证码已发送至" + num;
        SpannableStringBuilder span = new SpannableStringBuilder(numTmp);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(com.lorvevia.ergedd.R.color.color_8F98B5)),
                0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginPhoneCodeDef.setText(span);
        realPhoneNum = num.replaceAll(" ", "");
    }


    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        // The listener reacts only while this view is visible. A keyboard taller than 10dp in
        // pixels requests scrollBottom(100), and a smaller or closed keyboard requests
        // scrollBottom(0).
        KeyboardUtils.registerSoftInputChangedListener(mActivity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                if (getVisibility() == VISIBLE) {
                    if (i > ScreenUtils.dp2px(10)) {
                        if (mListener != null)
                            mListener.scrollBottom(100);
                    } else {
                        if (mListener != null)
                            mListener.scrollBottom(0);
                    }
                }
            }
        });
    }

    public void setListener(LoginGeneralHomeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible opens the keyboard and, through showKeyBoard, resyncs the countdown
        // without sending a new code request.
        if (visibility == VISIBLE) {
            showKeyBoard();
        }
    }

    public void showKeyBoard() {
        if (loginPhoneCodeView != null)
            loginPhoneCodeView.showKeyBoard();
        // Passing false only resumes the countdown from the stored request time; no code is
        // requested.
        retryAction(false);
    }
}
