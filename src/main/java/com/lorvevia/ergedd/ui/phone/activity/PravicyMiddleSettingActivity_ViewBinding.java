/*
 * Binds two rows of the middle settings screen to handler methods on PravicyMiddleSettingActivity.
 * The constructor looks up each row in the source view, keeps it in a field and gives it a
 * debounced click listener that forwards to the activity. unbind removes those listeners and may
 * run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PravicyMiddleSettingActivity_ViewBinding implements Unbinder {
  public PravicyMiddleSettingActivity target;

  public View notificationSettingView;

  public View privageSettingView;

  @UiThread
  public PravicyMiddleSettingActivity_ViewBinding(final PravicyMiddleSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the quoted handler name goes
    // into that error message.
    view = Utils.findRequiredView(source, R.id.notification_setting, "method 'clickService'");
    notificationSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickService(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privage_setting, "method 'clickSetting'");
    privageSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    notificationSettingView.setOnClickListener(null);
    notificationSettingView = null;
    privageSettingView.setOnClickListener(null);
    privageSettingView = null;
  }
}
