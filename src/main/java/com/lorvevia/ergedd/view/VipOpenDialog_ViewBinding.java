/*
 * Connects a VipOpenDialog to its confirm button, found under the window decor view. The same view
 * is cast to Button for the dialog's btnConfirm field and given a debounced click listener that
 * calls onViewClicked. unbind clears the field and the listener, and throws if it is called twice.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipOpenDialog_ViewBinding implements Unbinder {
  private VipOpenDialog target;

  private View confirmView;

  @UiThread
  public VipOpenDialog_ViewBinding(VipOpenDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipOpenDialog_ViewBinding(VipOpenDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    // castView checks that the found view is a Button and otherwise fails with the field
    // description.
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipOpenDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
