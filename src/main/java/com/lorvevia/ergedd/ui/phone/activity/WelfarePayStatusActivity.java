/*
 * Shows the outcome of a welfare purchase order and polls the server until the order settles.
 * start packs order id, uid, shopping-mall flag and good id into the Intent. onCreate binds the
 * views and sets the opening text, then readIntentParams sends the first queryOrderStatus. Every
 * unsettled or failed response calls schedulePoll, whose runnable re-queries after three seconds
 * and shares retryCount with showSuccessState. A status of 1 or 2 shows success and refreshes the
 * user. The label left on welfarePayMyVip decides what onViewClicked does, including creating a
 * new order and paying through WeChatClient.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.api.WelfareAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.OrderStatus;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.WXOrderInfo;
import com.lorvevia.ergedd.event.CloseWebEvent;
import com.lorvevia.ergedd.event.PayCheckEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;

import de.greenrobot.event.EventBus;

public class WelfarePayStatusActivity extends UIBaseActivity {

    /**
     * Intent extra keys: start writes them and initViews and readIntentParams read them back, so
     * both sides must use these same constants.
     */
    private static final String PARAM_ORDERID = "PARAM_ORDERID";
    private static final String PARAM_UID = "PARAM_UID";
    private static final String PARAM_SHOPPING_MALL = "PARAM_SHOPPING_MALL";
    private static final String PARAM_GOODID = "PARAM_GOODID";

    /**
     * Tag for the LogUtils error written when refreshing the user fails.
     */
    public final String logTag = "welfare_pay_success";

    @BindView(R.id.welfare_pay_status_icon)
    public ImageView welfarePayStatusIcon;
    @BindView(R.id.welfare_pay_status_text)
    public TextView welfarePayStatusText;
    @BindView(R.id.welfare_pay_my_vip)
    public TextView welfarePayMyVip;
    @BindView(R.id.welfare_server_call)
    public TextView welfareServerCall;
    @BindView(R.id.welfare_server_layout)
    public LinearLayout welfareServerLayout;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar pbarNetworkErrorLoading;

    public final int pollMode = 1;
    /**
     * Latest poll task. Each schedulePoll call replaces it, and onDestroy removes it from the
     * handler so a queued poll does not run after destruction.
     */
    public Runnable pollRunnable;
    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it posts to that thread's looper, the main thread here. This lets poll callbacks change
     * views directly.
     */
    public final Handler handler = new Handler();
    /**
     * Counts the extra queries in the current poll chain. The poll runnable increments it and
     * resets it to 0 when it gives up; showSuccessState also resets it.
     */
    public int retryCount = 0;

    /**
     * Picks between the two sets of status and button strings. initViews reads it from the Intent,
     * with a default of false.
     */
    public boolean shoppingMall = false;
    public String goodId = "";
    /**
     * Current order id. createOrder2 replaces it so that a later PayCheckEvent queries the new
     * order.
     */
    public String orderId = "";
    public String uid = "";

    public static void start(Context context,String orderId,String uid,boolean shoppingMall,String goodId){
        // A null context makes start return without doing anything.
        if(context == null){
            return;
        }

        Intent intent = new Intent(context, WelfarePayStatusActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PARAM_ORDERID,orderId);
        intent.putExtra(PARAM_UID,uid);
        intent.putExtra(PARAM_SHOPPING_MALL,shoppingMall);
        intent.putExtra(PARAM_GOODID,goodId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_pay);
        // Views must be bound before initViews and readIntentParams, because both write to them.
        ButterKnife.bind(this);

        setBackButton(false);
        setActivityTitle(R.string.pay_success_title_text);
        setRightColor(getResources().getColor(R.color.pink_80));
        // The top bar's right action posts CloseWebEvent to any subscribers before finishing this
        // screen.
        setTopbarRightAction(getResources().getString(R.string.welfare_pay_complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CloseWebEvent());
                finish();
            }
        });
        setActivityTitleColor(getResources().getColor(R.color.pink_7b));

        // initViews sets shoppingMall, and readIntentParams's failed-state branch needs that flag
        // to pick its strings, so initViews must run first.
        initViews();

        readIntentParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }

    /**
     * Receives PayCheckEvent, which greenrobot EventBus delivers on the main thread to a
     * registered subscriber. It returns the screen to pending and re-queries the stored orderId
     * and uid without resetting retryCount.
     */
    public void onEventMainThread(PayCheckEvent event) {
        showPendingState();
        showLoadingProgress();
        queryOrderStatus(orderId, uid);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Re-checks the order status after 3 seconds, giving up after 5 attempts
    public final void schedulePoll(final String orderId, final String uid) {
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the first query is not counted. Runs 1 to 5 each query again and raise
                // retryCount from 0 to 5. The sixth run sees 5, shows the failed state and resets
                // the count to 0, so at most six queries go out, about three seconds apart.
                if (retryCount < 5) {
                    queryOrderStatus(orderId, uid);
                    retryCount++;
                } else {
                    hideProgress();
                    showFailedState();
                    retryCount = 0;
                }
            }
        };
        // The delay is in milliseconds. A new poll is queued only from a query callback, so within
        // one chain only one poll is waiting at a time.
        handler.postDelayed(pollRunnable, 3000);
    }

    /**
     * Sends one status request and does not loop by itself. Polling repeats only because its
     * callbacks call schedulePoll.
     */
    public final void queryOrderStatus(final String orderId, final String uid) {
        try {
            RetrofitIntegralAdapter.getInstance().create(WelfareAPI.class)
                    .requestOrderStatus(uid, orderId)
                    .enqueue(new BaseApiListener<OrderStatus>() {

                        @Override
                        public void onApiSuccess(OrderStatus order) {
                            // A null body counts as status 0. Like any value other than 1 or 2, it
                            // keeps the polling going.
                            final int orderStatus = order != null ? order.getStatus() : 0;
                            if (orderStatus == 1 || orderStatus == 2) {
                                hideProgress();
                                // Once the order settles, the cached user is refreshed and then
                                // the success text is shown; showSuccessState also resets
                                // retryCount.
                                requestUserInfo();
                                showSuccessState();
                            } else {
                                schedulePoll(orderId, uid);
                            }
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage error) {
                            error.getMessage();
                            // An API or network failure is treated like an unsettled order and
                            // retried under the same counter.
                            schedulePoll(orderId, uid);
                        }
                    });
        } catch (Exception e) {
            // If building or enqueuing the call throws, only the progress bar is hidden. No poll
            // is scheduled and the current status text stays as it is.
            hideProgress();
        }
    }

    /**
     * Failed screen. The label set here is repay or reopen depending on shoppingMall, and either
     * one makes onViewClicked call createOrder2. The service-call row is shown only in this state.
     */
    public final void showFailedState() {
        welfarePayStatusIcon.setBackgroundResource(R.drawable.welfare_pay_failed);
        welfarePayMyVip.setVisibility(View.VISIBLE);
        if (!shoppingMall){
            welfarePayStatusText.setText(R.string.welfare_open_shop_fail);
            welfarePayMyVip.setText(R.string.welfare_repay_text);
        }else{
            welfarePayStatusText.setText(R.string.welfare_open_fail);
            welfarePayMyVip.setText(R.string.welfare_reopen_text);
        }

        welfareServerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Pending screen shown while a PayCheckEvent re-query runs. It hides the action button and the
     * service-call row.
     */
    public final void showPendingState() {
        welfarePayStatusIcon.setBackgroundResource(R.drawable.welfare_pay_success);
        welfarePayMyVip.setVisibility(View.GONE);
        if (!shoppingMall){
            welfarePayStatusText.setText(R.string.welfare_opening_shop_text);
        }else{
            welfarePayStatusText.setText(R.string.welfare_opening_text);
        }

        welfareServerLayout.setVisibility(View.GONE);
    }

    /**
     * Success screen. The label chosen here sends onViewClicked to the user-center page in
     * shopping-mall mode, or to enterRecord otherwise.
     */
    public final void showSuccessState() {
        retryCount = 0;
        welfarePayStatusIcon.setBackgroundResource(R.drawable.welfare_pay_success);
        welfarePayMyVip.setVisibility(View.VISIBLE);
        if (!shoppingMall){
            welfarePayStatusText.setText(R.string.welfare_open_shop_success);
            welfarePayMyVip.setText(R.string.pay_success_look_record);
        }else{
            welfarePayStatusText.setText(R.string.welfare_open_success);
            welfarePayMyVip.setText(R.string.welfare_pay_my_vip);
        }
        welfareServerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows both the progress bar and its parent container; hideProgress hides both again.
     */
    public final void showLoadingProgress() {
        pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }


    /**
     * 重新支付
     */
    public final void createOrder2() {
        try {
            RetrofitIntegralAdapter.getInstance().create(WelfareAPI.class)
                    .createOrder(uid, goodId, 1)
                    .enqueue(new BaseApiListener<WXOrderInfo>() {

                        @Override
                        public void onApiSuccess(WXOrderInfo order) {
                            // The progress bar is hidden on every outcome. A null order only shows
                            // a toast and leaves the failed screen up.
                            hideProgress();

                            if (order == null) {
                                ToastUtils.show(WelfarePayStatusActivity.this, "创建订单失败！", Toast.LENGTH_LONG);
                                return;
                            }

                            // The new id is stored before paying so the PayCheckEvent handler
                            // polls this order instead of the failed one.
                            orderId = order.getOrderid();
                            startPay(order);
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage error) {
                            hideProgress();
                        }
                    });
        } catch (Exception e) {
            hideProgress();
        }
    }

    /**
     * 观看记录
     */
    public final void enterRecord(){
        WebActivity.goRecord(mActivity,"",false,-1);
    }

    public final void hideProgress() {
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    @OnClick({R.id.welfare_pay_my_vip, R.id.welfare_server_call})
    public void onViewClicked(View view) {
        Utility.disableFor1Second(view);
        switch (view.getId()) {
            case R.id.welfare_pay_my_vip:
                // The action is chosen by matching the visible label against string resources, so
                // the label set by showSuccessState or showFailedState acts as the screen state.
                // If two resources had the same text, the first matching branch would win. Any
                // other label does nothing.
                String button = welfarePayMyVip.getText().toString();
                if (getString(R.string.welfare_pay_my_vip).equals(button)) {
                    WebActivity.start(mActivity, Utility.formatWelfareUrl(AppUrls.userCenterPath));
                }else if(getString(R.string.pay_success_look_record).equals(button)){
                    enterRecord();
                }else if(getString(R.string.welfare_reopen_text).equals(button)){
                    createOrder2();
                }else if(getString(R.string.welfare_repay_text).equals(button)){
                    createOrder2();
                }
                break;
            case R.id.welfare_server_call:
                Utility.callPhone(WelfarePayStatusActivity.this, "000 0000 000");
                break;
        }
    }

    /**
     * Refreshes the signed-in user after the order settles. On success the result replaces User's
     * current user; on failure the error is only logged.
     */
    public final void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {

            @Override
            public void onFailed(ApiErrorMessage error) {
                LogUtils.e(logTag, error.getMessage());
            }

            @Override
            public void onSuccess(User user) {
                User.setCurrent(user);
            }
        });
    }

    /**
     * Unpacks the order's seven payment fields and passes them, in this order, to
     * WeChatClient.pay. The order must not be null; createOrder2 checks this before calling.
     */
    public final void startPay(final WXOrderInfo order) {
        final String appId = order.getAppid();
        final String partnerId = order.getPartnerid();
        final String prePayId = order.getPrepayid();
        final String nonce = order.getNoncestr();
        final String package_value = order.getPackagevalue();
        final String timestamp = order.getTimestamp();
        final String sign = order.getSign();

        WeChatClient.getInstance(this).pay(appId, partnerId, prePayId, nonce, package_value,
                timestamp, sign);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void readIntentParams() {
        Intent intent = getIntent();
        // Missing extras come back as null, which TextUtils.isEmpty treats as empty.
        orderId = intent.getStringExtra(PARAM_ORDERID);
        uid = intent.getStringExtra(PARAM_UID);
        goodId = intent.getStringExtra(PARAM_GOODID);
        // Without both an order id and a uid there is nothing to poll, so the failed state is
        // shown straight away.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(uid)){
            showLoadingProgress();
            queryOrderStatus(orderId,uid);
        }else{
            hideProgress();
            showFailedState();
        }
    }

    public final void initViews() {
        ImmersionBar.with(WelfarePayStatusActivity.this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).init();
        shoppingMall = getIntent().getBooleanExtra(PARAM_SHOPPING_MALL,false);
        // The action button stays hidden until a success or failed state gives it a label.
        welfarePayMyVip.setVisibility(View.GONE);
        if (!shoppingMall){
            welfarePayStatusText.setText(R.string.welfare_opening_shop_text);
        }else{
            welfarePayStatusText.setText(R.string.welfare_opening_text);
        }
    }
}
