/*
 * Shows a settings menu with two rows: one opens the notification settings screen and the other
 * opens the privacy settings screen. The layout is set before ButterKnife binds the two click
 * methods, and the top bar gets a grey title, a back arrow and a white status bar.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;

public class PravicyMiddleSettingActivity extends UIBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_middle_pravicy);

        // Binding after setContentView attaches the @OnClick methods below to rows in this layout.
        ButterKnife.bind(this);

        setActivityTitleColor(getResources().getColor(R.color.color_363F56));

        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the exit as not coming from a deeplink before running the normal back
                // handling.
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });

        setActivityTitle(R.string.setting_name);

        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    @OnClick(R.id.notification_setting)
    public void clickService(View v) {
        // Opens the notification settings screen for the notification row.
        Intent intent = new Intent(PravicyMiddleSettingActivity.this, PravicyNotificationSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.privage_setting)
    public void clickSetting(View v) {
        // Opens the privacy settings screen for the privacy row.
        Intent intent = new Intent(PravicyMiddleSettingActivity.this, PravicySettingActivity.class);
        startActivity(intent);
    }

}
