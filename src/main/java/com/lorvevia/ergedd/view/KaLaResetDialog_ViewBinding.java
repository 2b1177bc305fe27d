/*
 * Wires the four clickable views of KaLaResetDialog's layout to onCancel, onBottomCancel,
 * onConfirm and empty, each behind ButterKnife's DebouncingOnClickListener, and removes those
 * listeners again in unbind. No fields of the dialog are assigned; only click handlers are set.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class KaLaResetDialog_ViewBinding implements Unbinder {
  private KaLaResetDialog target;

  /**
   * Each view field keeps the wired view so unbind can detach its listener later.
   */
  private View view7f0802e8;

  private View view7f0802e7;

  private View view7f0802e9;

  private View view7f0802eb;

  @UiThread
  public KaLaResetDialog_ViewBinding(KaLaResetDialog target) {
    // Used when binding without a view; the dialog itself binds with its inflated layout view,
    // which reaches the two-argument constructor instead.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KaLaResetDialog_ViewBinding(final KaLaResetDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, so renaming an id in the layout without updating the
    // dialog fails at bind time, inside the dialog's constructor.
    view = Utils.findRequiredView(source, R.id.dialog_kala_cancel, "method 'onCancel'");
    view7f0802e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_kala_bottom_cancel, "method 'onBottomCancel'");
    view7f0802e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_kala_confirm, "method 'onConfirm'");
    view7f0802e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_kala_empty, "method 'empty'");
    view7f0802eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.empty();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaResetDialog target = this.target;
    // Calling unbind twice throws rather than clearing already-null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0802e8.setOnClickListener(null);
    view7f0802e8 = null;
    view7f0802e7.setOnClickListener(null);
    view7f0802e7 = null;
    view7f0802e9.setOnClickListener(null);
    view7f0802e9 = null;
    view7f0802eb.setOnClickListener(null);
    view7f0802eb = null;
  }
}
