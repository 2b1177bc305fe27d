/*
 * Binds VipDialogActivity's annotated fields and click handlers to views found under the given
 * root view, and clears them again. The constructor looks up each required view and casts it to
 * the field's type. For the close, confirm and success views it also installs a debouncing
 * listener that forwards to the activity's handler. Those three views are kept so unbind can
 * remove their listeners; unbind then nulls every bound field and can run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipDialogActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private VipDialogActivity target;

  private View paySuccessClickView;
private View closeClickView;
  private View confirmClickView;
  @UiThread
  public VipDialogActivity_ViewBinding(final VipDialogActivity target, View source) {
    this.target = target;

    target.mainLay = Utils.findRequiredViewAsType(source, R.id.vipdialog_main_lay, "field 'mainLay'", ConstraintLayout.class);
    // findRequiredView throws if the id is absent, using the description string in its message.
    // The same view backs both the paySuccessLay field and the onLayClicked click.
    View paySuccessLayView = Utils.findRequiredView(source, R.id.vip_dialog_pay_success_lay, "field 'paySuccessLay' and method 'onLayClicked'");
    target.paySuccessLay = Utils.castView(paySuccessLayView, R.id.vip_dialog_pay_success_lay, "field 'paySuccessLay'", ConstraintLayout.class);
    paySuccessClickView = paySuccessLayView;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so a quick double tap calls onLayClicked once.
    paySuccessLayView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayClicked();
      }
        });
    target.radiogroupView = Utils.findRequiredViewAsType(source, R.id.vipdialog_radiogroup, "field 'radiogroupView'", RadioGroup.class);
    target.wxRadioButton = Utils.findRequiredViewAsType(source, R.id.vipdialog_radiogroup_weixin, "field 'wxRadioButton'", RadioButton.class);
    target.zfbRadioButton = Utils.findRequiredViewAsType(source, R.id.vipdialog_radiogroup_zhifubao, "field 'zfbRadioButton'", RadioButton.class);
    View confirmLayView = Utils.findRequiredView(source, R.id.vipdialog_confirm, "field 'confirmView' and method 'onConfirmClicked'");
    target.confirmView = confirmLayView;
    confirmClickView = confirmLayView;
    confirmLayView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
        });
    target.priceView = Utils.findRequiredViewAsType(source, R.id.vipdialog_price_txt, "field 'priceView'", TextView.class);
    target.agreementCheckBoxView = Utils.findRequiredViewAsType(source, R.id.vipdialog_GeneralAgreementCheck, "field 'agreementCheckBoxView'", CheckBox.class);
    target.agreementDetailView = Utils.findRequiredViewAsType(source, R.id.vipdialog_GeneralAgreementDetail, "field 'agreementDetailView'", TextView.class);
    target.blurView = Utils.findRequiredView(source, R.id.vipdialog_blurview, "field 'blurView'");
    target.timeView = Utils.findRequiredViewAsType(source, R.id.dialogchatvip_time, "field 'timeView'", TextView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
        // The close button has no field; only its click is bound, and the view is kept so unbind
        // can clear its listener.
        closeClickView = Utils.findRequiredView(source, R.id.vipdialog_close,"method 'onCloseClicked'" );
        closeClickView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onCloseClicked();
          }
        });
  }
  @Override
  @CallSuper
  public void unbind() {
      VipDialogActivity target = this.target;
      // A second unbind throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

    target.mainLay = null;
    target.paySuccessLay = null;
    target.radiogroupView = null;
    target.wxRadioButton = null;
    target.zfbRadioButton = null;
    target.confirmView = null;
    target.priceView = null;
    target.agreementCheckBoxView = null;
    target.agreementDetailView = null;
    target.blurView = null;
    target.timeView = null;
    target.netLay = null;
    target.loadingView = null;

    // Removing the listeners drops their references to the activity held by the views.
    paySuccessClickView.setOnClickListener(null);
    paySuccessClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
