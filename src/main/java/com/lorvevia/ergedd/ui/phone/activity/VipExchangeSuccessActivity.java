/*
 * Shows the result of redeeming a VIP exchange code. start packs the code, the redeemed
 * ExchangeVipInfo and the exchange code into the intent. onCreate binds the views, sets up the
 * title bar, then reads the info back and renders it. Rendering shows the product name and, when
 * the info's ext1 JSON holds start and end times, a validity date range. It also adds a top-bar
 * action that opens the exchange-record web page for the current user, and creating the screen
 * calls PayRecordManager.fetchRecords with a null argument.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ExchangeVipInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.VipTimeInfo;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.TimeUtils;

public class VipExchangeSuccessActivity extends UIBaseActivity {
    public String pageName = "vip_exchange_success";
    @BindView(R.id.vip_exchange_success_warn)
    public TextView vipExchangeSuccessWarn;
    @BindView(R.id.vip_title)
    public TextView vipTitle;
    @BindView(R.id.vip_number)
    public TextView vipNumber;
    @BindView(R.id.vip_layout)
    public RelativeLayout vipLayout;

    /**
     * Does nothing for a null context. A context that is not an Activity has no task to launch
     * into, so it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String code, ExchangeVipInfo vipInfo, String exchangeCode) {
        if (context != null) {
            Intent intent = new Intent(context, VipExchangeSuccessActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("PARAM_CODE", code);
            // ExchangeVipInfo travels as a Serializable extra, which readIntentData casts back
            // from getSerializableExtra.
            intent.putExtra("PARAM_DATA", vipInfo);
            intent.putExtra("PARAM_EXCHANGE_CODE", exchangeCode);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_exchange_success);
        // Binding has to follow setContentView so that the views exist before readIntentData
        // writes to them.
        ButterKnife.bind(this);

        setActivityTitle(R.string.vip_exchange_title_success);
        setActivityTitleColor(getResources().getColor(R.color.pink_7b));
        setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });

        readIntentData();
        clearPayRecord();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void clearPayRecord() {
        PayRecordManager.getInstance().fetchRecords(null);
    }

    public final void readIntentData() {
        ExchangeVipInfo vipInfo = (ExchangeVipInfo) getIntent().getSerializableExtra("PARAM_DATA");
        bindVipInfo(vipInfo);
    }

    public final void bindVipInfo(ExchangeVipInfo vipInfo) {
        vipLayout.setVisibility(View.VISIBLE);
        vipTitle.setText(vipInfo.getProductname());

        // ext1 carries a JSON object that is parsed into VipTimeInfo. Its start and end times are
        // in seconds and are formatted as year-month-day text.
        String timeString = vipInfo.getExt1();
        String startTime;
        String endTime;
        String effectiveTimeText;
        if (!TextUtils.isEmpty(timeString)) {
            // If parsing or formatting fails, the date line is hidden rather than left
            // half-filled. An empty ext1 takes the else branch and hides it as well.
            try {
                Gson gson = new Gson();
                VipTimeInfo vipTime = gson.fromJson(timeString, VipTimeInfo.class);
                startTime = TimeUtils.formatBySecond(vipTime.getVip_statime(), "yyyy年MM月dd日");
                endTime = TimeUtils.formatBySecond(vipTime.getVip_endtime(), "yyyy年MM月dd日");
                effectiveTimeText = "有效期：" + startTime + " - " + endTime;
                vipNumber.setVisibility(View.VISIBLE);
                vipNumber.setText(effectiveTimeText);
            } catch (Exception exception) {
                vipNumber.setVisibility(View.GONE);
            }
        } else {
            vipNumber.setVisibility(View.GONE);
        }

        setRightColor(getResources().getColor(R.color.pink_80));
        setTopbarRightAction("兑换记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no signed-in user, the uid query parameter is sent empty. The app's package
                // name and debug=0 are appended in every case.
                User user = User.getCurrent();
                String uid = "";
                if (user != null) {
                    uid = user.getUid();
                }
                String url = "https://welfare.example/h5/exchange/list?package=" + AppContext.getApplication().getPackageName() + "&debug=0&uid=" + uid;
                WebActivity.start(mActivity, url);
            }
        });
    }
}
