/*
 * Binds PravicyActivity to its layout. Required views are looked up and stored in the activity's
 * fields, and three clickable rows are wired to the activity's click methods through debounced
 * listeners. The clickable views are kept in fields so unbind can detach their listeners. unbind
 * clears everything and can succeed only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PravicyActivity_ViewBinding implements Unbinder {
  public PravicyActivity target;

  public View pravicyView;

  public View serviceView;

  public View settingView;

  @UiThread
  public PravicyActivity_ViewBinding(final PravicyActivity target, View source) {
    this.target = target;

    View view;
    // A missing view makes the lookup throw, and the quoted field or method name appears in the
    // error message.
    target.mPravicyTxt = Utils.findRequiredViewAsType(source, R.id.pravicy_txt, "field 'mPravicyTxt'", TextView.class);
    target.mServiceTxt = Utils.findRequiredViewAsType(source, R.id.service_txt, "field 'mServiceTxt'", TextView.class);
    target.topbarLeftActionFrame = Utils.findRequiredViewAsType(source, R.id.topbar_left_action_frame, "field 'topbarLeftActionFrame'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.phone_setting_pravicy, "method 'clickPravocy'");
    pravicyView = view;
    // A debounced listener ignores a click that arrives right after another, so one quick double
    // tap opens a single page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPravocy(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_setting_service, "method 'clickService'");
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickService(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privage_setting, "method 'clickSetting'");
    settingView = view;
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
    PravicyActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;

    target.mPravicyTxt = null;
    target.mServiceTxt = null;
    target.topbarLeftActionFrame = null;

    // Listeners are removed before references are dropped, so the views no longer hold callbacks
    // into the activity.
    pravicyView.setOnClickListener(null);
    pravicyView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
