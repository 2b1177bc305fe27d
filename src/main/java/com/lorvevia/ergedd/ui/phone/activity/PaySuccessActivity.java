/*
 * Shows a payment confirmation: the user's nickname, the amount paid, the product name and the
 * membership start and end dates of an order. start puts the order, a source label and optional
 * activity info into static fields before launching, and onCreate reads them back, so start is the
 * entry point. onCreate binds the views and adds a top-bar action that posts CloseWebEvent and
 * finishes. It then fills the views, reloads the user through LoginUtil and rebroadcasts it, and
 * shows a JumpWxMiniDialog when the activity info passes checkData. Without an order it shows an
 * error toast and finishes.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.ActivityInfo;
import com.lorvevia.ergedd.data.OrderDetail;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.RefreshPurchaseEvent;
import com.lorvevia.ergedd.event.CloseWebEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.JumpWxMiniDialog;

import de.greenrobot.event.EventBus;

public class PaySuccessActivity extends UIBaseActivity {

    @BindView(R.id.pay_success_username)
    public TextView paySuccessUsername;
    @BindView(R.id.pay_success_money)
    public TextView paySuccessMoney;
    @BindView(R.id.pay_success_product)
    public TextView paySuccessProduct;
    @BindView(R.id.pay_success_time)
    public TextView paySuccessTime;
    @BindView(R.id.pay_success_end_time)
    public TextView paySuccessEndTime;

    /**
     * Static so start can hand the order to the new instance; onDestroy does not reset it, so it
     * keeps the last order until start replaces it.
     */
    public static OrderDetail orderDetail;
    /**
     * Log tag used when the user-info request fails.
     */
    public final String pageTag = "pay_success";
    public static String sourceTag = "";
    /**
     * Optional data for the mini-program dialog; reset to null in onDestroy.
     */
    public static ActivityInfo.PayAct payActivityInfo;

    /**
     * Does nothing when context is null. The statics are written before launching so the new
     * instance's onCreate finds them, and the result returns to the caller under requestCode.
     */
    public static void start(Context context, OrderDetail o, String source, int requestCode, ActivityInfo.PayAct activityInfo) {
        if (context != null) {
            Intent intent = new Intent(context, PaySuccessActivity.class);
            orderDetail = o;
            sourceTag = source;
            payActivityInfo = activityInfo;
            // With CLEAR_TOP, an existing PaySuccessActivity in the task has the activities above
            // it removed instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        setTopbarRightAction(getResources().getString(R.string.welfare_pay_complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CloseWebEvent());
                PaySuccessActivity.this.finish();
            }
        });
        initImmersionBar();
        // initData may finish and return early, but onCreate continues; the dialog check below
        // also requires orderDetail, so no dialog appears for a missing order.
        initData();
        if (payActivityInfo != null && payActivityInfo.checkData() && orderDetail != null) {
            showJumpWxMiniDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        payActivityInfo = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initData() {
        // Missing order: show a long error toast and close, skipping binding and the user reload.
        if (orderDetail == null) {
            ToastUtils.showLong("订单支付失败，请重新支付或联系客服！");
            finish();
            return;
        }
        bindOrderDetail(orderDetail);
        requestUserInfo();
    }

    public final void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).init();
    }

    public final void showJumpWxMiniDialog() {
        JumpWxMiniDialog jumpWxMiniDialog = new JumpWxMiniDialog(this, payActivityInfo, orderDetail.getOrderid(), Utility.getUserId());
        jumpWxMiniDialog.show();
    }

    public final void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(final User u) {
                // Subscribers to RefreshPurchaseEvent get the freshly loaded user; this screen's
                // own views are not updated here.
                EventBus.getDefault().post(new RefreshPurchaseEvent(u));
            }

            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                // Failure is only logged, so the nickname already shown from User.getCurrent()
                // stays.
                LogUtils.e(pageTag, errorMessage.getMessage());
            }
        });
    }

    public final void bindOrderDetail(OrderDetail orderDetail) {
        String username = User.getCurrent().getNickname();
        paySuccessUsername.setText(username);

        // The amount arrives as a string and falls back to 0 when it is empty or not an integer:
        // "1990" gives 1990, while "19.90" makes parseInt throw and leaves 0, which is then passed
        // to Utility.getShowPrice.
        String balanceStr = orderDetail.getAmount();
        int balance = 0;

        if (!TextUtils.isEmpty(balanceStr)) {
            try {
                balance = Integer.parseInt(balanceStr);
            } catch (Exception e) {

            }
        }
        paySuccessMoney.setText(Utility.getShowPrice(balance) + "元");
        paySuccessProduct.setText(orderDetail.getProductname());
        String startStr = orderDetail.getVip_statime();
        String endtStr = orderDetail.getVip_endtime();

        long end = 0;
        long start = 0;
        // Both values share one try. end is parsed first, so a bad end string leaves start at 0
        // even when start is valid, while a bad start string keeps the parsed end. Empty strings
        // give 0 without an exception.
        try {
            end = TextUtils.isEmpty(endtStr) ? 0 : Long.parseLong(endtStr);
            start = TextUtils.isEmpty(startStr) ? 0 : Long.parseLong(startStr);
        } catch (Exception e) {
        }

        // Both dates use the yyyy-MM-dd pattern; a value that fell back to 0 is still passed to
        // formatBySecond.
        paySuccessTime.setText(TimeUtils.formatBySecond(start, "yyyy-MM-dd"));
        paySuccessEndTime.setText(TimeUtils.formatBySecond(end, "yyyy-MM-dd"));

    }

}
