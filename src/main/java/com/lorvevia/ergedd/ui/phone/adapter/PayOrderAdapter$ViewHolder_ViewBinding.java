/*
 * ButterKnife binding for PayOrderAdapter$ViewHolder: the constructor looks up item_pay_order_dur
 * as a TextView in the row, and unbind reports that bindings are already cleared when no target is
 * held.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PayOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PayOrderAdapter$ViewHolder target;

  @UiThread
  public PayOrderAdapter$ViewHolder_ViewBinding(PayOrderAdapter$ViewHolder target, View source) {
    // findRequiredViewAsType throws, citing field 'itemPayOrderDur', if that id is missing from
    // source or is not a TextView.
    Utils.findRequiredViewAsType(source, R.id.item_pay_order_dur, "field 'itemPayOrderDur'", TextView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOrderAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
