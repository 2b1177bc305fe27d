/*
 * Binds ChatVipSuccessDialog's time field and routes clicks on its layout to onLayClicked,
 * searching the dialog's decor view when no source is given; unbind undoes both.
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

public class ChatVipSuccessDialog_ViewBinding implements Unbinder {
  private ChatVipSuccessDialog target;

  private View layView;

  @UiThread
  public ChatVipSuccessDialog_ViewBinding(ChatVipSuccessDialog target) {
    // Using getDecorView means the dialog's content must already be set, as its constructor does
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatVipSuccessDialog_ViewBinding(final ChatVipSuccessDialog target, View source) {
    this.target = target;

    target.timeView = Utils.findRequiredViewAsType(source, R.id.dialogchatvip_time, "field 'timeView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.dialogchatvip_lay, "method 'onLayClicked'");
    layView = view;
    // Debounced, so a second tap is ignored until the first has been handled.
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
    ChatVipSuccessDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;

    // The listener is detached as well as the field cleared, so the layout view no longer refers
    // to the dialog.
    layView.setOnClickListener(null);
    layView = null;
  }
}
