/*
 * Lists five permissions, storage, location, phone, camera and audio record, each with a caption
 * holding the app name, a description and a button whose text shows whether the permission is
 * held. refreshPermissionStatus checks every permission, sets each button text and writes the
 * matching static isAgree flag; it runs on a fresh start, after restoration and when the settings
 * flow reports back. Each row's action opens the settings through PermissionHelperKt, and each
 * detail link opens PravicySettingDetailActivity with a code from 1 to 5. When created from a
 * Bundle, the screen starts MainNewActivity and finishes.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;

import kotlin.Unit;

public class PravicySettingActivity extends UIBaseActivity {
    @BindView(R.id.pravicy_store_setting)
    public TextView mStorage;
    @BindView(R.id.pravicy_location_setting)
    public TextView mLocation;
    @BindView(R.id.pravicy_data_setting)
    public TextView mPhone;

    @BindView(R.id.pravicy_store_setting_btn)
    public TextView mGoStorage;
    @BindView(R.id.pravicy_location_setting_btn)
    public TextView mGoLocation;
    @BindView(R.id.pravicy_data_setting_btn)
    public TextView mGoPhone;
    @BindView(R.id.pravicy_data_setting_btn_camera)
    public TextView mGoCamera;

    @BindView(R.id.storage_des)
    public TextView mStorageDes;
    @BindView(R.id.location_des)
    public TextView mLocationDes;
    @BindView(R.id.phone_des)
    public TextView mPhoneDes;
    @BindView(R.id.tv_camera_des)
    public TextView mTvCameraDes;
    @BindView(R.id.pravicy_data_setting_camera)
    public TextView mCamera;

    @BindView(R.id.pravicy_data_setting_btn_record)
    public TextView mGoRecord;
    @BindView(R.id.tv_record_des)
    public TextView mTvRecordDes;
    @BindView(R.id.pravicy_data_setting_record)
    public TextView mRecord;

    /**
     * These flags are static, so they are shared by every instance of this screen and outlive it;
     * each is true only while the last refresh found its permission granted.
     */
    public static boolean isAgreeStorage = false;
    public static boolean isAgreeLocation = false;
    public static boolean isAgreePhone = false;
    public static boolean isAgreeCamera = false;
    public static boolean isAgreeRecord = false;

    /**
     * Bundle keys for the five flags; onSaveInstanceState writes under them and onCreate reads
     * them back, so both must use the same constants.
     */
    private static final String STATE_KEY_SOTRAGE = "isAgreeStorage";
    private static final String STATE_KEY_LOCATION = "isAgreeLocation";
    private static final String STATE_KEY_PHONE = "isAgreePhone";
    private static final String STATE_KEY_CAMERA = "isAgreeCamera";
    private static final String STATE_KEY_RECORD = "isAgreeRecord";

    /**
     * Returns the base class's mActivity field for the back action in the top bar.
     */
    public static Activity getActivityForBack(PravicySettingActivity activity) {
        return activity.mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("bundle--->", savedInstanceState != null?"hasData":"null");
        setContentView(R.layout.activity_pravicy_settinng);
        ButterKnife.bind(this);
        setActivityTitleColor(getResources().getColor(R.color.color_363F56));
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                getActivityForBack(PravicySettingActivity.this).onBackPressed();
            }
        });
        setActivityTitle(R.string.pravige_permission_setting_title);
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .flymeOSStatusBarFontColor(R.color.black)
            .init();

        String name = DeviceUtils.getAppName(PravicySettingActivity.this);
        mStorage.setText(String.format(getResources().getString(R.string.pravige_setting_storage), name));
        mLocation.setText(String.format(getResources().getString(R.string.pravige_setting_location), name));
        mPhone.setText(String.format(getResources().getString(R.string.pravige_setting_phone), name));
        mCamera.setText(String.format(getResources().getString(R.string.pravige_setting_camera), name));
        mRecord.setText(String.format(getResources().getString(R.string.pravige_setting_voice), name));

        // Each description has its full-width space characters removed before display; the detail
        // screen shows these texts without that removal.
        mStorageDes.setText(getResources().getString(R.string.storage_content).replace("　",""));
        mLocationDes.setText(getResources().getString(R.string.location_content).replace("　",""));
        mPhoneDes.setText(getResources().getString(R.string.phone_content).replace("　",""));
        mTvCameraDes.setText(getResources().getString(R.string.camera_content).replace("　",""));
        mTvRecordDes.setText(getResources().getString(R.string.record_content).replace("　",""));
        // A fresh start reads the live permission state, while a Bundle means the screen is being
        // recreated.
        if(savedInstanceState == null){
            refreshPermissionStatus(false);
        }else{
            // getBoolean returns false for a missing key, so a Bundle without these entries
            // restores every flag as false.
            isAgreePhone = savedInstanceState.getBoolean(STATE_KEY_PHONE);
            isAgreeLocation = savedInstanceState.getBoolean(STATE_KEY_LOCATION);
            isAgreeStorage = savedInstanceState.getBoolean(STATE_KEY_SOTRAGE);
            isAgreeCamera = savedInstanceState.getBoolean(STATE_KEY_CAMERA);
            isAgreeRecord = savedInstanceState.getBoolean(STATE_KEY_RECORD);
            // Recreated from saved state: refresh the buttons, then go back to the main screen
            updatePermissions(true);
            openMainAndFinish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.storage_right,
        R.id.location_right,
        R.id.data_right,
        R.id.data_right_camera,
        R.id.data_right_record
    })
    public void clickSetting(View view) {
        // All five rows share this handler and make the same request, so the tapped view is not
        // inspected; onPermissionResult runs when the settings flow reports back and refreshes
        // every row.
        PermissionHelperKt.requestPermissionFromSetting(this, "", this::onPermissionResult);
    }

    @OnClick({R.id.storage_detail,
        R.id.location_detail,
        R.id.phone_detail,
        R.id.tv_camera_detail,
        R.id.tv_record_detail})
    public void clickDetail(View view) {
        // The code passed is the one PravicySettingDetailActivity switches on to pick its title
        // and text. For example, tapping phone_detail passes 3, which shows the phone title and
        // the phone text formatted with the app name. An id outside these five does nothing.
        switch (view.getId()) {
            case R.id.storage_detail:
                PravicySettingDetailActivity.start(this, 1);
                break;
            case R.id.location_detail:
                PravicySettingDetailActivity.start(this, 2);
                break;
            case R.id.phone_detail:
                PravicySettingDetailActivity.start(this, 3);
                break;
            case R.id.tv_camera_detail:
                PravicySettingDetailActivity.start(this, 4);
                break;
            case R.id.tv_record_detail:
                PravicySettingDetailActivity.start(this, 5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart when a Bundle is present, so the buttons are rechecked
        // from the live permission state.
        updatePermissions(true);
    }

    /**
     * Thin wrapper that callers use to re-run refreshPermissionStatus.
     */
    public void updatePermissions(boolean isCheck) {
        refreshPermissionStatus(isCheck);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current static flags; onCreate reads them back under the same keys on
        // recreation.
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_KEY_SOTRAGE,isAgreeStorage);
        outState.putBoolean(STATE_KEY_LOCATION,isAgreeLocation);
        outState.putBoolean(STATE_KEY_PHONE,isAgreePhone);
        outState.putBoolean(STATE_KEY_CAMERA,isAgreeCamera);
        outState.putBoolean(STATE_KEY_RECORD,isAgreeRecord);
    }

    /**
     * Ignores both arguments and refreshes every row from the current permission state, so the
     * callback's values need no interpretation here.
     */
    private Unit applyPermissionState(Boolean granted, Boolean prompted) {
        updatePermissions(true);
        return null;
    }

    /**
     * Bound as a method reference to the Kotlin callback of requestPermissionFromSetting, which
     * takes two Booleans and returns Unit; it defers to applyPermissionState.
     */
    public Unit onPermissionResult(Boolean granted, Boolean prompted) {
        this.applyPermissionState(granted,prompted);
        return null;
    }

    /**
     * Each of the five blocks follows one rule: a held permission gets the go_setting_btn text and
     * a true flag, and a missing one gets go_open_btn and false. Every button and flag is written
     * on each call, so no earlier value survives.
     */
    public final void refreshPermissionStatus(boolean isCheck) {
        if (PermissionHelperKt.hasPhonePermission(getApplicationContext())) {
            mGoPhone.setText(getResources().getString(R.string.go_setting_btn));
            isAgreePhone = true;
        } else {
            mGoPhone.setText(getResources().getString(R.string.go_open_btn));
            isAgreePhone = false;
        }

        if (PermissionHelperKt.hasStoragePermission(getApplicationContext())) {
            mGoStorage.setText(getResources().getString(R.string.go_setting_btn));
            isAgreeStorage = true;
        } else {
            mGoStorage.setText(getResources().getString(R.string.go_open_btn));
            isAgreeStorage = false;
        }

        if (PermissionHelperKt.hasLocationPermission(getApplicationContext())) {
            mGoLocation.setText(getResources().getString(R.string.go_setting_btn));
            isAgreeLocation = true;
        } else {
            mGoLocation.setText(getResources().getString(R.string.go_open_btn));
            isAgreeLocation = false;
        }

        if (PermissionHelperKt.hasCameraPermission(getApplicationContext())) {
            mGoCamera.setText(getResources().getString(R.string.go_setting_btn));
            isAgreeCamera = true;
        } else {
            mGoCamera.setText(getResources().getString(R.string.go_open_btn));
            isAgreeCamera = false;
        }

        if (PermissionHelperKt.hasRecordAudioPermission(getApplicationContext())) {
            mGoRecord.setText(getResources().getString(R.string.go_setting_btn));
            isAgreeRecord = true;
        } else {
            mGoRecord.setText(getResources().getString(R.string.go_open_btn));
            isAgreeRecord = false;
        }
    }

    /**
     * Starts MainNewActivity and then finishes this screen, removing it from the back stack.
     */
    public final void openMainAndFinish(){
        MainNewActivity.start(this);
        finish();
    }
}
