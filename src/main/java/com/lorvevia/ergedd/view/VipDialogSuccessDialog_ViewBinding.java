/*
 * Connects a VipDialogSuccessDialog to its views: the one-argument constructor searches the
 * dialog's window decor view, stores the required time text view in the dialog's field and sends
 * debounced clicks on the lay view to onLayClicked. unbind undoes both steps.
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

public class VipDialogSuccessDialog_ViewBinding implements Unbinder {
  private VipDialogSuccessDialog target;

  private View layView;

  @UiThread
  public VipDialogSuccessDialog_ViewBinding(VipDialogSuccessDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipDialogSuccessDialog_ViewBinding(VipDialogSuccessDialog target, View source) {
    this.target = target;

    // If the id is absent, this fails at once with an error naming the described field, instead of
    // leaving a null for later.
    target.timeView = Utils.findRequiredViewAsType(source, R.id.dialogchatvip_time, "field 'timeView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialogchatvip_lay, "method 'onLayClicked'");
    layView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLayClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipDialogSuccessDialog target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;

    layView.setOnClickListener(null);
    layView = null;
  }
}
