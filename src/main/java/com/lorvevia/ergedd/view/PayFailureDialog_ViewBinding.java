/*
 * A ButterKnife binding for PayFailureDialog. The constructor finds the retry and close views in
 * the dialog's window, sends their debounced clicks to retry() and close(), and keeps the views so
 * unbind can detach those listeners. Unbind works once; a second call throws because target has
 * already been cleared.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PayFailureDialog_ViewBinding implements Unbinder {
  private PayFailureDialog target;

  private View retryPayBtnView;

  private View closeView;

  @UiThread
  public PayFailureDialog_ViewBinding(PayFailureDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayFailureDialog_ViewBinding(final PayFailureDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the view tree; the text names the bound method
    // in that error.
    view = Utils.findRequiredView(source, R.id.retry_pay_btn, "method 'retry'");
    retryPayBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself, so a fast double
    // tap does not call retry twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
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
    // A null target marks bindings that were already cleared, and it guards against unbinding
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    retryPayBtnView.setOnClickListener(null);
    retryPayBtnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
