/*
 * Binds the record button of VipFreePaySuccessActivity and sends its clicks, through a debouncing
 * listener, to the activity's no-argument onViewClicked. The view is also kept here so that unbind
 * can remove the listener after nulling the activity's field. unbind works once and throws on a
 * second call.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipFreePaySuccessActivity_ViewBinding implements Unbinder {
  public VipFreePaySuccessActivity target;

  public View viewVipRecordBtn;

  @UiThread
  public VipFreePaySuccessActivity_ViewBinding(final VipFreePaySuccessActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vip_record_btn, "field 'vipRecordBtn' and method 'onViewClicked'");
    target.vipRecordBtn = Utils.castView(view, R.id.vip_record_btn, "field 'vipRecordBtn'", TextView.class);
    viewVipRecordBtn = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still being
    // handled, so a fast double tap does not open the record screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipFreePaySuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipRecordBtn = null;

    viewVipRecordBtn.setOnClickListener(null);
    viewVipRecordBtn = null;
  }
}
