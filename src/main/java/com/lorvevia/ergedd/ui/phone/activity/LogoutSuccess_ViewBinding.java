/*
 * Looks up logoutSuccessButton in a root view for LogoutSuccess and clears it on unbind.
 * findRequiredViewAsType throws if the id is missing or the view is not a TextView. A second
 * unbind throws IllegalStateException because target is already null.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class LogoutSuccess_ViewBinding implements Unbinder {
  public LogoutSuccess target;

  @UiThread
  public LogoutSuccess_ViewBinding(LogoutSuccess target, View source) {
    this.target = target;

    target.logoutSuccessButton = Utils.findRequiredViewAsType(source, R.id.logout_success_button, "field 'logoutSuccessButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutSuccess target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoutSuccessButton = null;
  }
}
