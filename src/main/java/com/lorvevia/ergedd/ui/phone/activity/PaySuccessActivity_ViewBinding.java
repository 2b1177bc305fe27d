/*
 * Connects PaySuccessActivity's five TextView fields to their views with ButterKnife. The
 * constructor finds each one by ID in the source view and throws if it is missing or is not a
 * TextView. unbind nulls the fields again. No click listeners are attached, so unbinding only
 * clears fields.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  public PaySuccessActivity target;

  @UiThread
  public PaySuccessActivity_ViewBinding(PaySuccessActivity target, View source) {
    this.target = target;

    target.paySuccessUsername = Utils.findRequiredViewAsType(source, R.id.pay_success_username, "field 'paySuccessUsername'", TextView.class);
    target.paySuccessMoney = Utils.findRequiredViewAsType(source, R.id.pay_success_money, "field 'paySuccessMoney'", TextView.class);
    target.paySuccessProduct = Utils.findRequiredViewAsType(source, R.id.pay_success_product, "field 'paySuccessProduct'", TextView.class);
    target.paySuccessTime = Utils.findRequiredViewAsType(source, R.id.pay_success_time, "field 'paySuccessTime'", TextView.class);
    target.paySuccessEndTime = Utils.findRequiredViewAsType(source, R.id.pay_success_end_time, "field 'paySuccessEndTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySuccessActivity target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used before the activity's fields are nulled.
    this.target = null;

    target.paySuccessUsername = null;
    target.paySuccessMoney = null;
    target.paySuccessProduct = null;
    target.paySuccessTime = null;
    target.paySuccessEndTime = null;
  }
}
