/*
 * Shows a payment-success screen with a back button, a title and an underlined record button.
 * Tapping that button opens VipRecordActivity through the click binding. onCreate binds the views
 * before styling the button, because the underline is set on the bound view's paint.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;

public class VipFreePaySuccessActivity extends UIBaseActivity {

    public final String payActionName = "vipfree.pay.success";

    @BindView(R.id.vip_record_btn)
    public TextView vipRecordBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vipfree_pay_success);
        ButterKnife.bind(this);

        setBackButton(true);
        setActivityTitle(R.string.pay_success_title_text);

        underlineRecordButton();
        initExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void underlineRecordButton() {
        // setFlags replaces every existing paint flag with the underline flag, so the next line
        // turns anti-aliasing back on.
        vipRecordBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        vipRecordBtn.getPaint().setAntiAlias(true);
    }

    public final void initExtras() {

    }

    @OnClick(R.id.vip_record_btn)
    public void onViewClicked() {
        VipRecordActivity.start(mActivity);
    }
}
