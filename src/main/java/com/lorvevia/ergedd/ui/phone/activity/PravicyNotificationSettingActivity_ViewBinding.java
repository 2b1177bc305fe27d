/*
 * Fills the two switch fields of PravicyNotificationSettingActivity from a view tree and clears
 * them again on unbind; no click handlers are set here, because the activity attaches its own
 * listeners.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.switchbutton.SwitchButton;

public class PravicyNotificationSettingActivity_ViewBinding implements Unbinder {
  public PravicyNotificationSettingActivity target;

  @UiThread
  public PravicyNotificationSettingActivity_ViewBinding(
      PravicyNotificationSettingActivity target, View source) {
    this.target = target;

    target.mPushBtn = Utils.findRequiredViewAsType(source, R.id.setting_push_enable, "field 'mPushBtn'", SwitchButton.class);
    target.settingRecommendEnable = Utils.findRequiredViewAsType(source, R.id.setting_recommend_enable, "field 'settingRecommendEnable'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PravicyNotificationSettingActivity target = this.target;
    // A second unbind throws, since target is cleared on the first; the local copy lets the fields
    // be nulled after this.target is.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPushBtn = null;
    target.settingRecommendEnable = null;
  }
}
