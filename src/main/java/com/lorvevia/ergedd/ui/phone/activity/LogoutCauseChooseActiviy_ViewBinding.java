/*
 * Binds the four views of LogoutCauseChooseActiviy from a root view into its public fields, and
 * clears them again on unbind. The constructor runs on the UI thread after the layout is inflated.
 * unbind may be called only once: it nulls target, so a second call throws IllegalStateException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class LogoutCauseChooseActiviy_ViewBinding implements Unbinder {
  public LogoutCauseChooseActiviy target;

  @UiThread
  public LogoutCauseChooseActiviy_ViewBinding(LogoutCauseChooseActiviy target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from
    // source or when the view found has another type.
    target.causeChooseContinue = Utils.findRequiredViewAsType(source, R.id.cause_choose_continue, "field 'causeChooseContinue'", TextView.class);
    target.logoutCauseChooseWechat = Utils.findRequiredViewAsType(source, R.id.logout_cause_choose_wechat, "field 'logoutCauseChooseWechat'", RadioButton.class);
    target.logoutCauseChooseExcess = Utils.findRequiredViewAsType(source, R.id.logout_cause_choose_excess, "field 'logoutCauseChooseExcess'", RadioButton.class);
    target.logoutCauseChooseOther = Utils.findRequiredViewAsType(source, R.id.logout_cause_choose_other, "field 'logoutCauseChooseOther'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutCauseChooseActiviy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.causeChooseContinue = null;
    target.logoutCauseChooseWechat = null;
    target.logoutCauseChooseExcess = null;
    target.logoutCauseChooseOther = null;
  }
}
