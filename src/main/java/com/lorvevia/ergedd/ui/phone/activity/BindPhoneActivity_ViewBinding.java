/*
 * Connects `BindPhoneActivity`'s annotated fields to views in the given root and sends clicks on
 * the clear icon, the send-code layout and the confirm button to `onViewClicked`. Each
 * `findRequired*` lookup throws if its view is missing, and the description string names the field
 * in that error. `unbind` nulls the activity's view fields, detaches the three click listeners,
 * and may be called only once.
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

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by `unbind`; a null value marks the bindings as already
   * cleared.
   */
  private BindPhoneActivity activity;

  /**
   * The three clickable views are held so `unbind` can remove their listeners.
   */
  private View phoneNumberCleanView;

  private View verificationCodeSendLayoutView;

  private View bindPhoneConfirmView;

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity activity, View source) {
    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.phone_number_clean, "field 'phoneNumberClean' and method 'onViewClicked'");
    activity.phoneNumberClean = Utils.castView(view, R.id.phone_number_clean, "field 'phoneNumberClean'", LinearLayout.class);
    phoneNumberCleanView = view;
    // `DebouncingOnClickListener` ignores a click that arrives while an earlier one is still being
    // handled, so rapid taps dispatch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.phoneNumberEt = Utils.findRequiredViewAsType(source, R.id.phone_number_et, "field 'phoneNumberEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verification_code_send_layout, "field 'verificationCodeSendLayout' and method 'onViewClicked'");
    activity.verificationCodeSendLayout = Utils.castView(view, R.id.verification_code_send_layout, "field 'verificationCodeSendLayout'", LinearLayout.class);
    verificationCodeSendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.verificationCodeEt = Utils.findRequiredViewAsType(source, R.id.verification_code_et, "field 'verificationCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bind_phone_confirm, "field 'bindPhoneConfirm' and method 'onViewClicked'");
    activity.bindPhoneConfirm = Utils.castView(view, R.id.bind_phone_confirm, "field 'bindPhoneConfirm'", TextView.class);
    bindPhoneConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    activity.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    activity.verificationCodeSend = Utils.findRequiredViewAsType(source, R.id.verification_code_send, "field 'verificationCodeSend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneActivity activity = this.activity;
    // A second call throws instead of silently clearing nothing.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.phoneNumberClean = null;
    activity.phoneNumberEt = null;
    activity.verificationCodeSendLayout = null;
    activity.verificationCodeEt = null;
    activity.bindPhoneConfirm = null;
    activity.pbarNetworkErrorLoading = null;
    activity.progressLayout = null;
    activity.verificationCodeSend = null;

    // Removing the listeners stops the views from keeping references to the activity through the
    // anonymous classes.
    phoneNumberCleanView.setOnClickListener(null);
    phoneNumberCleanView = null;
    verificationCodeSendLayoutView.setOnClickListener(null);
    verificationCodeSendLayoutView = null;
    bindPhoneConfirmView.setOnClickListener(null);
    bindPhoneConfirmView = null;
  }
}
