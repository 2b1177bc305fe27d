/*
 * Runs the screen where the user binds a phone number with an SMS verification code. As digits are
 * typed, the phone field's watcher rewrites the text into 3-4-4 groups separated by spaces and
 * moves the cursor. The watchers on both fields turn the send-code and confirm buttons on or off
 * from the current field lengths. Tapping send makes a signed code request, and on success a
 * 60-second countdown starts; the shared `counting` flag stops the watchers from touching the send
 * button while it runs. Tapping confirm checks for exactly 11 digits and 6 code characters, calls
 * `bindPhone`, and on success returns the number under the extra "phoneNumber" with `RESULT_OK`.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.TreeMap;

/**
 * 重新绑定手机
 */
public class BindPhoneActivity extends UIBaseActivity {


    @BindView(R.id.phone_number_clean)
    LinearLayout phoneNumberClean;
    @BindView(R.id.phone_number_et)
    EditText phoneNumberEt;
    @BindView(R.id.verification_code_send_layout)
    LinearLayout verificationCodeSendLayout;
    @BindView(R.id.verification_code_et)
    EditText verificationCodeEt;
    @BindView(R.id.bind_phone_confirm)
    TextView bindPhoneConfirm;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.verification_code_send)
    TextView verificationCodeSend;


    private String sourceTag="bind_phone";


    /**
     * Non-null only between `startCountDown` and `cancelCountDown`, which cancels the timer and
     * drops the reference.
     */
    private CountDownTimer countDownTimer;
    /**
     * While true, `enableSendButton` and `disableSendButton` return without doing anything, so
     * typing cannot change the send button during the countdown; each tick sets it and finish or
     * cancel clears it.
     */
    private boolean counting = false;
    /**
     * Text length captured in `beforeTextChanged` and compared in `onTextChanged` to tell a
     * deletion from an insertion.
     */
    private int previousLength = 0;
    /**
     * Cursor index before the edit, used to place the cursor after the text has been reformatted.
     */
    private int cursorPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);

        setActivityTitle(R.string.bind_phone_title);
        setActivityTitleColor(getResources().getColor(R.color.pink_7b));
        setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });

        setupListeners();
        // Empty hook that runs after the views and listeners are ready; a subclass can override
        // it.
        onSetupComplete();
    }


    protected void onSetupComplete() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no tick or finish callback writes to the views after the
        // activity is destroyed.
        cancelCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupListeners() {

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        //默认禁止获取验证码/点击确定，用户在输入手机号操作时开启
        disableSendButton();
        // Both buttons start disabled; only the text watchers below enable them.
        disableConfirmButton();

        //监听用户输入手机号
        phoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                String previousText = text.toString();
                cursorPosition = phoneNumberEt.getSelectionStart();
                previousLength = TextUtils.isEmpty(previousText) ? 0 : previousText.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All spaces are stripped, then one is inserted after the 3rd character and
                // another at index 8 of the spaced string, e.g. "13812345678" becomes "138 1234" +
                // " 5678" = "138 1234 5678", 13 characters.
                String newStr = s.toString().replace(" ", "");
                if (newStr.length() > 3)
                    newStr = newStr.substring(0, 3) + " " + newStr.substring(3, newStr.length());
                if (newStr.length() > 8)
                    newStr = newStr.substring(0, 8) + " " + newStr.substring(8, newStr.length());

                // `setText` would fire this same watcher again and loop, so the watcher is
                // detached around the write.
                phoneNumberEt.removeTextChangedListener(this);
                phoneNumberEt.setText(newStr);
                phoneNumberEt.addTextChangedListener(this);

                // A result no longer than the previous text counts as a deletion, and the cursor
                // steps back one place, never below 0.
                if (previousLength >= newStr.length()) //delete操作
                {
                    if (cursorPosition <= newStr.length())
                    {
                        phoneNumberEt.setSelection(cursorPosition - 1 >= 0 ? cursorPosition - 1 : 0);
                    } else {
                        phoneNumberEt.setSelection(newStr.length());
                    }
                } else //add操作
                {
                    if (cursorPosition <= newStr.length())
                    {
                        //光标位于空格处时跳过空格
                        if (cursorPosition == 3 || cursorPosition == 8) {
                            phoneNumberEt.setSelection(cursorPosition + 2 > newStr.length() ? newStr.length() : cursorPosition + 2);
                        } else {
                            phoneNumberEt.setSelection(cursorPosition + 1 > newStr.length() ? newStr.length() : cursorPosition + 1);
                        }
                    } else {
                        phoneNumberEt.setSelection(phoneNumberEt.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumberStr = s.toString();
                // A lone space is treated as empty, so the clear icon is hidden and sending is
                // disabled.
                if (TextUtils.isEmpty(phoneNumberStr) || " ".equals(phoneNumberStr)) {
                    phoneNumberClean.setVisibility(View.GONE);
                    disableSendButton();
                } else {
                    phoneNumberClean.setVisibility(View.VISIBLE);
                    // 13 characters means 11 digits plus the two inserted spaces.
                    if (phoneNumberStr.length() >= 13) {
                        enableSendButton();
                    } else {
                        disableSendButton();
                    }
                    String verificationCodeStr = verificationCodeEt.getText().toString();
                    int verificationCodeStrLength = TextUtils.isEmpty(verificationCodeStr) ? 0 : verificationCodeStr.length();
                    // Confirm needs a complete phone number and at least 6 code characters, so
                    // typing in either field re-checks both.
                    if (phoneNumberStr.length() >= 13 && verificationCodeStrLength >= 6) {
                        enableConfirmButton();
                    } else {
                        disableConfirmButton();
                    }
                }
            }
        });

        //监听手机输入框的焦点
        phoneNumberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear icon shows only while the field is focused and not empty.
                if (hasFocus) {
                    String phoneNumberStr = phoneNumberEt.getText().toString();
                    if (TextUtils.isEmpty(phoneNumberStr)) {
                        phoneNumberClean.setVisibility(View.GONE);
                    } else {
                        phoneNumberClean.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneNumberClean.setVisibility(View.GONE);
                }
            }
        });

        //监听用户输入验证码
        verificationCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String verificationCodeStr = s.toString();
                if (TextUtils.isEmpty(verificationCodeStr)) {
                    disableConfirmButton();
                } else {
                    String phoneNumberStr = phoneNumberEt.getText().toString();
                    // Spaces are removed before counting, so 11 digits here matches the
                    // 13-character check in the phone watcher.
                    int phoneNumberLenght = TextUtils.isEmpty(phoneNumberStr) ? 0 : phoneNumberStr.replace(" ", "").length();
                    if (verificationCodeStr.length() >= 6 && phoneNumberLenght >= 11) {
                        enableConfirmButton();
                    } else {
                        disableConfirmButton();
                    }
                }
            }
        });
    }

    @OnClick({R.id.phone_number_clean, R.id.verification_code_send_layout, R.id.bind_phone_confirm})
    public void onViewClicked(View view) {
        Utility.disableFor1Second(view);
        switch (view.getId()) {
            case R.id.phone_number_clean:
                // Clearing the text also fires the phone watcher, which hides the icon and
                // disables send, but it does not disable confirm, so that is done explicitly here.
                phoneNumberEt.setText("");
                phoneNumberClean.setVisibility(View.GONE);
                disableSendButton();
                disableConfirmButton();
                break;
            case R.id.verification_code_send_layout: //获取验证码
                // The progress overlay is hidden again in both request callbacks or in the catch
                // block of `requestVerifyCode`.
                showProgress();
                String phoneNumberText = phoneNumberEt.getText().toString();
                if (!TextUtils.isEmpty(phoneNumberText)) {
                    // The server is sent digits only, with the display spaces removed.
                    phoneNumberText = phoneNumberText.replace(" ", "");
                }
                requestVerifyCode(phoneNumberText);
                break;
            case R.id.bind_phone_confirm: //检查输入的手机号和验证码是否正确
                submitBindPhone();
                break;
        }
    }


    private void disableConfirmButton() {
        bindPhoneConfirm.setBackgroundResource(R.drawable.dredge_button_bg_normal);
        bindPhoneConfirm.setClickable(false);
    }

    private void enableConfirmButton() {
        bindPhoneConfirm.setBackgroundResource(R.drawable.dredge_button_bg);
        bindPhoneConfirm.setClickable(true);
    }

    private void disableSendButton() {
        // During a countdown the send button stays in the state the timer gave it.
        if (counting) {
            return;
        }
        verificationCodeSend.setTextColor(getResources().getColor(R.color.color_text_99));
        verificationCodeSendLayout.setClickable(false);
    }

    private void enableSendButton() {
        if (counting) {
            return;
        }

        verificationCodeSend.setTextColor(getResources().getColor(R.color.welfare_server_call));
        verificationCodeSendLayout.setClickable(true);
    }

    //关闭倒计时
    private void cancelCountDown() {
        // The flag is cleared first so the send button responds to the watchers again even when no
        // timer exists.
        counting = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    //提交绑定手机号
    private void submitBindPhone() {

        //隐藏软键盘
        Utility.hideKeyBoard(this, verificationCodeEt);

        String phoneNumberStr = phoneNumberEt.getText().toString();
        int phoneNumberLength = 0;
        if (!TextUtils.isEmpty(phoneNumberStr)) {
            phoneNumberStr = phoneNumberStr.replace(" ", "");
            phoneNumberLength = phoneNumberStr.length();
        }
        final String verificationCodeStr = verificationCodeEt.getText().toString();
        int verificationCodeLength = TextUtils.isEmpty(verificationCodeStr) ? 0 : verificationCodeStr.length();

        // The lengths must match exactly; on a mismatch a toast is shown and no request is made.
        if (phoneNumberLength != 11) {
            ToastUtils.showLong("请输入正确的手机号！");
            return;
        }

        if (verificationCodeLength != 6) {
            ToastUtils.showLong("验证码错误！");
            return;
        }

        showProgress();
        try {
            // An effectively final copy is needed so the success callback can put it in the result
            // intent.
            final String phoneNumber = phoneNumberStr;
            RetrofitUserAdapter.getInstance().create(UserAPI.class).bindPhone(phoneNumberStr, verificationCodeStr).enqueue(new BaseApiListener<Void>() {
                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                    hideProgress();
                    String message = errorMessage.getMessage();
                    ToastUtils.showLong(TextUtils.isEmpty(message) ? "绑定失败！" : message);
                }

                @Override
                public void onApiSuccess(Void o) {
                    hideProgress();
                    ToastUtils.showLong("绑定成功！");
                    Intent intent = new Intent();
                    // The caller reads the bound number under the key "phoneNumber" in
                    // `onActivityResult`.
                    intent.putExtra("phoneNumber", phoneNumber);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } catch (Exception e) {
            // Any exception while building or queuing the call only hides the overlay, with no
            // message to the user.
            hideProgress();
        }
    }

    //开始获取验证码倒计时
    private void startCountDown() {
        // 60 seconds in steps of one second; the label shows the whole seconds left, e.g. 59,999
        // ms shows as "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counting = true;
                verificationCodeSend.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                counting = false;
                // The send button is re-enabled directly instead of through `enableSendButton`, so
                // no phone-length check is made here.
                verificationCodeSend.setTextColor(getResources().getColor(R.color.welfare_server_call));
                verificationCodeSend.setText(R.string.verification_code_resend);
                verificationCodeSendLayout.setClickable(true);
                // Clears `counting` again and drops the finished timer reference.
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    private void requestVerifyCode(String phoneNumberText) {

        try {
            String randomParam = Utility.getRandomParam();

            // A `TreeMap` keeps the keys in sorted order, "mobile" then "rand_str", before they
            // are passed to `getSignString`.
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("mobile", phoneNumberText);
            params.put("rand_str", randomParam);

            String signString = Utility.getSignString(this, params);

            RetrofitUserAdapter.getInstance().create(UserAPI.class).requestVerifyCode(phoneNumberText, randomParam, signString).enqueue(new BaseApiListener<Void>() {
                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                    hideProgress();
                    String message = errorMessage.getMessage();
                    ToastUtils.showLong(TextUtils.isEmpty(message) ? getString(R.string.verification_code_fail) : message);
                }

                @Override
                public void onApiSuccess(Void o) {
                    hideProgress();
                    // The button is greyed directly because `counting` stays false until the first
                    // tick.
                    verificationCodeSend.setTextColor(getResources().getColor(R.color.color_text_99));
                    verificationCodeSendLayout.setClickable(false);
                    startCountDown();
                }
            });
        } catch (Exception e) {
            hideProgress();
        }
    }
}
