/*
 * Shows two switches, push and recommendation, and keeps each one in step with a flag in
 * AppPreferences. onCreate inflates the layout, binds the switches and sets up the top bar and
 * status bar. It then loads each switch from its stored flag before attaching a listener that
 * writes changes back. The push switch also starts or stops push delivery, so the stored flag and
 * the push state change together on each toggle.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.SdkInitManagerUtil;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;

public class PravicyNotificationSettingActivity extends UIBaseActivity {
    @BindView(R.id.setting_push_enable)
    public SwitchButton mPushBtn;

    @BindView(R.id.setting_recommend_enable)
    public SwitchButton settingRecommendEnable;

    /**
     * Each of the four static helpers returns the base class's mActivity field; the listeners
     * below use them to get an Activity from the enclosing instance.
     */
    public static Activity getActivityForBack(PravicyNotificationSettingActivity activity) {
        return activity.mActivity;
    }

    public static Activity getActivityForDevice(PravicyNotificationSettingActivity activity) {
        return activity.mActivity;
    }

    public static Activity getActivityForPush(PravicyNotificationSettingActivity activity) {
        return activity.mActivity;
    }

    public static Activity getActivityForRecommend(PravicyNotificationSettingActivity activity) {
        return activity.mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_pravicy);
        // Binding must follow setContentView, because the switches are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setActivityTitleColor(getResources().getColor(R.color.color_363F56));
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                getActivityForBack(PravicyNotificationSettingActivity.this).onBackPressed();
            }
        });
        setActivityTitle(R.string.setting_notification_name);
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .flymeOSStatusBarFontColor(R.color.black)
            .init();

        // The stored value is applied before any listener of this class is attached, so loading it
        // cannot re-save the flag or re-run the push start or stop code.
        mPushBtn.setChecked(AppPreferences.getInstance(mActivity).isEnablePush());
        mPushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The preference is written first, so the flag is already saved when push is
                // started or stopped below.
                AppPreferences.getInstance(getActivityForDevice(PravicyNotificationSettingActivity.this))
                        .setEnablePush(isChecked);

                if (isChecked) {
                    // Turning on runs the app's push initialisation with the application context,
                    // which outlives this screen; turning off calls the push SDK's turnOffPush.
                    SdkInitManagerUtil.getInstance().initPush(getApplicationContext());
                } else {
                    PushManager.getInstance().turnOffPush(getActivityForPush(PravicyNotificationSettingActivity.this));
                }
            }
        });

        //推荐
        settingRecommendEnable.setChecked(AppPreferences.getInstance(mActivity).isEnableRecommend());
        settingRecommendEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPreferences.getInstance(getActivityForRecommend(PravicyNotificationSettingActivity.this))
                        .setEnableRecommend(isChecked);
            }
        });
    }
}
