/*
 * Connects VideoPurchaseView's purchase_btn field to the TextView with that id in the layout, and
 * clears it again on unbind.
 */
package com.lorvevia.ergedd.view.purchase;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoPurchaseView_ViewBinding implements Unbinder {
  private VideoPurchaseView target;

  @UiThread
  public VideoPurchaseView_ViewBinding(VideoPurchaseView target) {
    this(target, target);
  }

  @UiThread
  public VideoPurchaseView_ViewBinding(VideoPurchaseView target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a TextView, so a layout mismatch shows up at bind
    // time.
    target.mPurchaseBtn = Utils.findRequiredViewAsType(source, R.id.purchase_btn, "field 'mPurchaseBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPurchaseView target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPurchaseBtn = null;
  }
}
