/*
 * Lets the user redeem a 16-character code for VIP membership. As the user types, a text watcher
 * updates the clear button and the submit button's background. On submit, whitespace is stripped
 * and the length checked, then a spinner is shown and a signed request sent. A success result with
 * code 1 and data opens the success screen, starts a profile reload that posts
 * ExchangeSuccessEvent, and finishes this screen. Code 2 only shows a contact-support toast, and
 * failures show the server or network message.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.data.ExchangeVipInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.ExchangeSuccessEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VIP兑换礼包码界面
 */
public class VipExchangeActivity extends UIBaseActivity {

    @BindView(R.id.vip_exchange_et)
    EditText vipExchangeEt;
    @BindView(R.id.vip_exchange_clean)
    LinearLayout vipExchangeClean;
    @BindView(R.id.vip_exchange_tv)
    TextView vipExchangeTv;
    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;

    /**
     * Log tag for profile reload failures.
     */
    private String pageTag = "vip_exchange";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_exchange);
        ButterKnife.bind(this);
        setActivityTitle(R.string.vip_exchange_title);
        setActivityTitleColor(getResources().getColor(R.color.pink_7b));
        // The top-bar back icon clears the deeplink-back flag, then uses the normal back handling.
        setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });
        initidEvent();
        initidEmptyView();
    }

    private void initidEmptyView() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initidEvent() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        vipExchangeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length test counts raw characters, spaces included, so a code typed as four
                // spaced groups of four (19 characters) also highlights the button. submitCode
                // applies the exact check after stripping whitespace.
                String content = editable.toString();
                if (TextUtils.isEmpty(content)) {
                    vipExchangeClean.setVisibility(View.GONE);
                    vipExchangeTv.setBackgroundResource(R.drawable.dredge_button_bg_normal);
                } else {
                    vipExchangeClean.setVisibility(View.VISIBLE);
                    // 兑换码16位
                    if (content.length() >= 16) {
                        vipExchangeTv.setBackgroundResource(R.drawable.dredge_button_bg);
                    } else {
                        vipExchangeTv.setBackgroundResource(R.drawable.dredge_button_bg_normal);
                    }
                }
            }
        });

    }

    @OnClick({
            R.id.vip_exchange_clean,
            R.id.vip_exchange_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vip_exchange_clean:
                // Setting empty text also fires the watcher, which hides this clear button.
                vipExchangeEt.setText("");
                vipExchangeTv.setBackgroundResource(R.drawable.dredge_button_bg_normal);
                break;
            case R.id.vip_exchange_tv:
                Utility.hideKeyBoard(mActivity, vipExchangeTv);
                submitCode();
                break;

        }
    }

    /**
     * Refreshes the stored profile after a successful exchange. Only a successful reload posts
     * ExchangeSuccessEvent; a failed one is only logged.
     */
    private void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                ExchangeSuccessEvent success = new ExchangeSuccessEvent();
                EventBus.getDefault().post(success);
            }

            @Override
            public void onFailed(ApiErrorMessage error) {
                LogUtils.e(pageTag, error.getMessage());
            }
        });
    }

    private void exchangeCode(final String code) {
        try {
            // A TreeMap keeps the signed parameters in key order, code before rand_str. rand_str
            // is a new random value for each request.
            String randStr = Utility.getRandomParam();
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            params.put("code", code);
            params.put("rand_str", randStr);
            String sign = Utility.getSignString(VipExchangeActivity.this, params);

            Call<ApiResponse> call = RetrofitUserAdapter.getInstance().create(UserAPI.class).getExchange(code, randStr, sign);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    hideProgress();
                    ToastUtils.showLong(t.getMessage());
                }

                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    // A response without a body is treated as a network error.
                    if (response == null || response.body() == null) {
                        hideProgress();
                        ToastUtils.showLong(getString(R.string.message_network_error));
                        return;
                    }
                    String resultCode = response.body().getCode();
                    if (TextUtils.isEmpty(resultCode)) {
                        return;
                    }
                    hideProgress();
                    // isSuccess picks between the data branch and showing the server's own
                    // message. The data object is turned back into JSON so Gson can map it onto
                    // ExchangeVipInfo.
                    if (response.body().isSuccess()) {
                        Gson gson = new Gson();
                        Object obj = response.body().getData();
                        // Without data nothing further happens; the spinner was already hidden
                        // above.
                        if (null == obj) {
                            return;
                        }
                        String data = gson.toJson(obj);
                        // Code 1 opens the success screen with the parsed info and submitted code
                        // and reloads the profile, and finishes even if parsing gave null. Code 2
                        // only shows a toast, and other codes do nothing.
                        if ("1".equals(resultCode)) {
                            // 兑换成功，进入成功界面
                            ExchangeVipInfo info = gson.fromJson(data, ExchangeVipInfo.class);
                            if (info != null) {
                                VipExchangeSuccessActivity.start(VipExchangeActivity.this, resultCode, info, code);
                                requestUserInfo();
                            }
                            finish();
                        } else if ("2".equals(resultCode)) {
                            ToastUtils.show(mActivity, "兑换视频/音频专辑，请您联系客服。", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.showLong(response.body().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures while building or sending the signed request: the spinner is hidden
            // and no message is shown.
            hideProgress();
        }
    }

    private void submitCode() {
        String code = this.vipExchangeEt.getText().toString();
        if(!TextUtils.isEmpty(code)) {
            // \s* also matches empty runs, which replaceAll replaces with nothing, so every
            // whitespace character is deleted. For example, "ABCD EFGH IJKL MNOP" becomes 16
            // characters and passes the length check.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(code);
            code = m.replaceAll(""); // 去文本里面的全部空格
            if (code.length() != 16) {
                ToastUtils.showLong(getString(R.string.vip_exchange_code_error));
                return;
            }
            showProgress();
            exchangeCode(code);
        } else {
            ToastUtils.showLong(getString(R.string.vip_exchange_code_empty));
        }
    }

    /**
     * Shows the progress layout, the bar and the bar's parent view; hideProgress hides the same
     * three.
     */
    private void showProgress() {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View)this.pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        this.progressLayout.setVisibility(View.GONE);
        this.pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View)this.pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }
}
