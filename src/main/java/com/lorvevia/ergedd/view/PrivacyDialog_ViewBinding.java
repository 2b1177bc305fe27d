/*
 * Butter Knife binding for PrivacyDialog. It looks up the content TextView into mDialogContent and
 * attaches debounced click listeners that forward the confirm and close buttons to gotoRequest and
 * enterApp with the clicked view. unbind clears the field and both listeners, and it may run only
 * once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
  private PrivacyDialog target;

  /**
   * The buttons have no fields in the dialog, so these references are the only way unbind can
   * reach them.
   */
  private View confirmBtnClickView;
  private View closeBtnClickView;

  @UiThread
  public PrivacyDialog_ViewBinding(PrivacyDialog target) {
    // The decor view is the lookup root, which requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
    this.target = target;

    View view;
    target.mDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mDialogContent'", TextView.class);
    // The message mentions only the method, since this button is bound for clicks and not to a
    // field.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'gotoRequest'");
    confirmBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRequest(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'enterApp'");
    closeBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterApp(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyDialog target = this.target;
    // Clearing target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogContent = null;

    confirmBtnClickView.setOnClickListener(null);
    confirmBtnClickView = null;
    closeBtnClickView.setOnClickListener(null);
    closeBtnClickView = null;
  }
}
