/*
 * Connects WelfarePayStatusActivity's annotated fields and click handler to the views of a given
 * root. The constructor looks up each id in source, casts the view to the field type and assigns
 * it into the target. Both clickable views get a debouncing listener that forwards to
 * onViewClicked. unbind reverses this by nulling the fields and removing the listeners.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class WelfarePayStatusActivity_ViewBinding implements Unbinder {
  public WelfarePayStatusActivity target;

  public View viewWelfarePayMyVip;

  public View viewWelfareServerCall;

  @UiThread
  public WelfarePayStatusActivity_ViewBinding(final WelfarePayStatusActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType and findRequiredView throw when the id is missing or the view has the
    // wrong type, using the quoted description in the message.
    target.welfarePayStatusIcon = Utils.findRequiredViewAsType(source, R.id.welfare_pay_status_icon, "field 'welfarePayStatusIcon'", ImageView.class);
    target.welfarePayStatusText = Utils.findRequiredViewAsType(source, R.id.welfare_pay_status_text, "field 'welfarePayStatusText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.welfare_pay_my_vip, "field 'welfarePayMyVip' and method 'onViewClicked'");
    target.welfarePayMyVip = Utils.castView(view, R.id.welfare_pay_my_vip, "field 'welfarePayMyVip'", TextView.class);
    // The raw view is kept here so unbind can still clear its listener after the target field has
    // been nulled.
    viewWelfarePayMyVip = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before doClick
    // forwards them to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.welfare_server_call, "field 'welfareServerCall' and method 'onViewClicked'");
    target.welfareServerCall = Utils.castView(view, R.id.welfare_server_call, "field 'welfareServerCall'", TextView.class);
    viewWelfareServerCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.welfareServerLayout = Utils.findRequiredViewAsType(source, R.id.welfare_server_layout, "field 'welfareServerLayout'", LinearLayout.class);
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfarePayStatusActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welfarePayStatusIcon = null;
    target.welfarePayStatusText = null;
    target.welfarePayMyVip = null;
    target.welfareServerCall = null;
    target.welfareServerLayout = null;
    target.pbarNetworkErrorLoading = null;

    // Listeners are removed through the saved views, because the target fields were already
    // cleared above.
    viewWelfarePayMyVip.setOnClickListener(null);
    viewWelfarePayMyVip = null;
    viewWelfareServerCall.setOnClickListener(null);
    viewWelfareServerCall = null;
  }
}
