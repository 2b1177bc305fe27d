/*
 * Binds the four views of the exchange-success layout to VipExchangeSuccessActivity's fields by id
 * and sets no click listeners. unbind clears those fields and the target once; calling it again
 * throws IllegalStateException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipExchangeSuccessActivity_ViewBinding implements Unbinder {
  public VipExchangeSuccessActivity target;

  @UiThread
  public VipExchangeSuccessActivity_ViewBinding(VipExchangeSuccessActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or if the view is not of the stated
    // class.
    target.vipExchangeSuccessWarn = Utils.findRequiredViewAsType(source, R.id.vip_exchange_success_warn, "field 'vipExchangeSuccessWarn'", TextView.class);
    target.vipTitle = Utils.findRequiredViewAsType(source, R.id.vip_title, "field 'vipTitle'", TextView.class);
    target.vipNumber = Utils.findRequiredViewAsType(source, R.id.vip_number, "field 'vipNumber'", TextView.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.vip_layout, "field 'vipLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExchangeSuccessActivity target = this.target;
    // Nulling the target first lets a second unbind fail fast instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipExchangeSuccessWarn = null;
    target.vipTitle = null;
    target.vipNumber = null;
    target.vipLayout = null;
  }
}
