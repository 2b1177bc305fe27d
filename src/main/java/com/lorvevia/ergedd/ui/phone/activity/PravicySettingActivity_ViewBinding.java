/*
 * Connects PravicySettingActivity to its layout. The constructor fills the fifteen TextView fields
 * of the activity, then gives ten views debounced click listeners, five forwarding to clickSetting
 * and five to clickDetail. Each clickable view is also kept in a field of this object so that
 * unbind can remove its listener. unbind nulls the activity fields and these view fields and may
 * run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PravicySettingActivity_ViewBinding implements Unbinder {
  public PravicySettingActivity target;

  /**
   * The five views starting here are the right-hand actions of each row, and each is routed to
   * clickSetting.
   */
  public View storageRightView;

  public View locationRightView;

  public View dataRightView;

  public View dataRightCameraView;

  public View dataRightRecordView;

  /**
   * These five views are the detail links, each routed to clickDetail, which tells them apart by
   * view id.
   */
  public View storageDetailView;

  public View locationDetailView;

  public View phoneDetailView;

  public View tvCameraDetailView;

  public View tvRecordDetailView;

  @UiThread
  public PravicySettingActivity_ViewBinding(final PravicySettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not a TextView, and the
    // quoted field name goes into that error message.
    target.mStorage = Utils.findRequiredViewAsType(source, R.id.pravicy_store_setting, "field 'mStorage'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.pravicy_location_setting, "field 'mLocation'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.pravicy_data_setting, "field 'mPhone'", TextView.class);
    target.mGoStorage = Utils.findRequiredViewAsType(source, R.id.pravicy_store_setting_btn, "field 'mGoStorage'", TextView.class);
    target.mGoLocation = Utils.findRequiredViewAsType(source, R.id.pravicy_location_setting_btn, "field 'mGoLocation'", TextView.class);
    target.mGoPhone = Utils.findRequiredViewAsType(source, R.id.pravicy_data_setting_btn, "field 'mGoPhone'", TextView.class);
    target.mGoCamera = Utils.findRequiredViewAsType(source, R.id.pravicy_data_setting_btn_camera, "field 'mGoCamera'", TextView.class);
    target.mStorageDes = Utils.findRequiredViewAsType(source, R.id.storage_des, "field 'mStorageDes'", TextView.class);
    target.mLocationDes = Utils.findRequiredViewAsType(source, R.id.location_des, "field 'mLocationDes'", TextView.class);
    target.mPhoneDes = Utils.findRequiredViewAsType(source, R.id.phone_des, "field 'mPhoneDes'", TextView.class);
    target.mTvCameraDes = Utils.findRequiredViewAsType(source, R.id.tv_camera_des, "field 'mTvCameraDes'", TextView.class);
    target.mCamera = Utils.findRequiredViewAsType(source, R.id.pravicy_data_setting_camera, "field 'mCamera'", TextView.class);
    target.mGoRecord = Utils.findRequiredViewAsType(source, R.id.pravicy_data_setting_btn_record, "field 'mGoRecord'", TextView.class);
    target.mTvRecordDes = Utils.findRequiredViewAsType(source, R.id.tv_record_des, "field 'mTvRecordDes'", TextView.class);
    target.mRecord = Utils.findRequiredViewAsType(source, R.id.pravicy_data_setting_record, "field 'mRecord'", TextView.class);
    // The target parameter is final so the anonymous listeners can call it; they capture the
    // activity itself, not this object's field, so they keep working until unbind removes them.
    view = Utils.findRequiredView(source, R.id.storage_right, "method 'clickSetting'");
    storageRightView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap does
    // not start the settings request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_right, "method 'clickSetting'");
    locationRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_right, "method 'clickSetting'");
    dataRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_right_camera, "method 'clickSetting'");
    dataRightCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_right_record, "method 'clickSetting'");
    dataRightRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    // The detail views share one handler; clickDetail maps the view id to a code from 1 to 5.
    view = Utils.findRequiredView(source, R.id.storage_detail, "method 'clickDetail'");
    storageDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDetail(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_detail, "method 'clickDetail'");
    locationDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDetail(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_detail, "method 'clickDetail'");
    phoneDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDetail(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera_detail, "method 'clickDetail'");
    tvCameraDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDetail(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_detail, "method 'clickDetail'");
    tvRecordDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDetail(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PravicySettingActivity target = this.target;
    // A second call throws because target is already null; the local copy keeps the activity
    // reachable for the field clearing below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree it was bound to.
    target.mStorage = null;
    target.mLocation = null;
    target.mPhone = null;
    target.mGoStorage = null;
    target.mGoLocation = null;
    target.mGoPhone = null;
    target.mGoCamera = null;
    target.mStorageDes = null;
    target.mLocationDes = null;
    target.mPhoneDes = null;
    target.mTvCameraDes = null;
    target.mCamera = null;
    target.mGoRecord = null;
    target.mTvRecordDes = null;
    target.mRecord = null;

    // The listeners hold the activity, so removing them from the views stops the views from
    // keeping it reachable.
    storageRightView.setOnClickListener(null);
    storageRightView = null;
    locationRightView.setOnClickListener(null);
    locationRightView = null;
    dataRightView.setOnClickListener(null);
    dataRightView = null;
    dataRightCameraView.setOnClickListener(null);
    dataRightCameraView = null;
    dataRightRecordView.setOnClickListener(null);
    dataRightRecordView = null;
    storageDetailView.setOnClickListener(null);
    storageDetailView = null;
    locationDetailView.setOnClickListener(null);
    locationDetailView = null;
    phoneDetailView.setOnClickListener(null);
    phoneDetailView = null;
    tvCameraDetailView.setOnClickListener(null);
    tvCameraDetailView = null;
    tvRecordDetailView.setOnClickListener(null);
    tvRecordDetailView = null;
  }
}
