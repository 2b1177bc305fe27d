/*
 * Shows the privacy page. Two labels get texts built from resource patterns and the app name, and
 * three rows open the privacy web page, the service web page, or a further privacy settings menu.
 * ButterKnife fills the fields and attaches the click methods once the layout is set.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.DeviceUtils;

public class PravicyActivity extends UIBaseActivity{

    @BindView(R.id.pravicy_txt)
    public TextView mPravicyTxt;

    @BindView(R.id.service_txt)
    public TextView mServiceTxt;

    @BindView(R.id.topbar_left_action_frame)
    public RelativeLayout topbarLeftActionFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pravicy);

        // Must follow setContentView, because the bound views and click rows are looked up in that
        // layout.
        ButterKnife.bind(this);

        setActivityTitleColor(getResources().getColor(R.color.pink_80));

        setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });

        setActivityTitle(R.string.setting_pravicy);

        // The status bar is set to white with dark-mode-aware font colour, and fitsSystemWindows
        // keeps content below it.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        String appName = DeviceUtils.getAppName(this);
        // Each resource string is used as a format pattern with the app name as its only argument.
        mPravicyTxt.setText(String.format(this.getResources().getString(R.string.pravicy_protocol), appName));
        mServiceTxt.setText(String.format(this.getResources().getString(R.string.service_protocol), appName));
    }

    @OnClick(R.id.phone_setting_pravicy)
    public void clickPravocy(View v) {
        WebActivity.start(mActivity, AppUrls.getPrivacyUrl());
    }

    @OnClick(R.id.phone_setting_service)
    public void clickService(View v) {
        WebActivity.start(mActivity, AppUrls.getServiceUrl());
    }

    @OnClick(R.id.privage_setting)
    public void clickSetting(View v) {
        // Opens PravicyMiddleSettingActivity, which lists further settings screens.
        Intent intent = new Intent(PravicyActivity.this, PravicyMiddleSettingActivity.class);
        startActivity(intent);
    }
}
