/*
 * A ButterKnife binding for PayRequireDialog. The constructor finds the open and close views in
 * the dialog's window, sends their debounced clicks to purchase() and close(), and keeps both
 * views so unbind can remove those listeners. Unbinding clears the target first, so a second
 * unbind throws.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PayRequireDialog_ViewBinding implements Unbinder {
  private PayRequireDialog target;

  private View payRequireOpenView;

  private View closeView;

  @UiThread
  public PayRequireDialog_ViewBinding(PayRequireDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayRequireDialog_ViewBinding(final PayRequireDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if pay_require_open is absent; the text names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.pay_require_open, "method 'purchase'");
    payRequireOpenView = view;
    // The debounced listener ignores repeat clicks until it re-enables, so a double tap cannot run
    // purchase, its callback and its tracking event twice.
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
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    payRequireOpenView.setOnClickListener(null);
    payRequireOpenView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
