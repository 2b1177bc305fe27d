/*
 * Connects a TimerSettingTipsDialog's retry_pay_btn and close views to purchase() and close()
 * through debounced listeners. It keeps both views so unbind() can detach them, and it assigns no
 * dialog fields.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class TimerSettingTipsDialog_ViewBinding implements Unbinder {
  private TimerSettingTipsDialog target;

  private View retryPayBtnView;
  private View closeView;

  @UiThread
  public TimerSettingTipsDialog_ViewBinding(TimerSettingTipsDialog target) {
    // Searches from the dialog's decor view, so setContentView must already have run on the dialog
    // when this is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerSettingTipsDialog_ViewBinding(final TimerSettingTipsDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.retry_pay_btn, "method 'purchase'");
    retryPayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchase();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerSettingTipsDialog target = this.target;
    // A second unbind() throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops these views from calling back into the dialog after unbinding.
    retryPayBtnView.setOnClickListener(null);
    retryPayBtnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
