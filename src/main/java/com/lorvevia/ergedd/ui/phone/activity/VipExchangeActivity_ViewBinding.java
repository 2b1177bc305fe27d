/*
 * Wires the exchange screen's views into a VipExchangeActivity. The constructor finds each view by
 * id under the given root, casts it to the field's type and stores it on the target. The
 * vipExchangeClean layout and the vipExchangeTv text view each get a debouncing click listener,
 * and both pass the clicked view to the activity's single onViewClicked. unbind reverses this once
 * by nulling the activity's fields and detaching those two listeners; a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipExchangeActivity_ViewBinding implements Unbinder {
  public VipExchangeActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view after the target's field
   * has been nulled.
   */
  public View viewVipExchangeClean;

  public View viewVipExchangeTv;

  @UiThread
  public VipExchangeActivity_ViewBinding(final VipExchangeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not present under source. The description string names
    // the field and the method for that error message.
    view = Utils.findRequiredView(source, R.id.vip_exchange_clean, "field 'vipExchangeClean' and method 'onViewClicked'");
    target.vipExchangeClean = Utils.castView(view, R.id.vip_exchange_clean, "field 'vipExchangeClean'", LinearLayout.class);
    viewVipExchangeClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.vipExchangeEt = Utils.findRequiredViewAsType(source, R.id.vip_exchange_et, "field 'vipExchangeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.vip_exchange_tv, "field 'vipExchangeTv' and method 'onViewClicked'");
    target.vipExchangeTv = Utils.castView(view, R.id.vip_exchange_tv, "field 'vipExchangeTv'", TextView.class);
    viewVipExchangeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExchangeActivity target = this.target;
    // Dropping the target before the fields are cleared makes unbind single-use, so a repeated
    // call fails here instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipExchangeClean = null;
    target.vipExchangeEt = null;
    target.vipExchangeTv = null;
    target.pbarNetworkErrorLoading = null;
    target.progressLayout = null;

    viewVipExchangeClean.setOnClickListener(null);
    viewVipExchangeClean = null;
    viewVipExchangeTv.setOnClickListener(null);
    viewVipExchangeTv = null;
  }
}
