/*
 * Declares the views and VlogBindPhoneViewModel variable for the phone-number step's binding, plus
 * an inflate helper that builds the concrete binding from its layout.
 */
package com.lorvevia.ergedd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel;

/**
 * Abstract binding for R.layout.vlog_phone_bind_start_fragment, the phone number step of binding
 * a phone: the number input, a clear button shown while there is input, and a confirm button
 * enabled for an 11-digit number.
 */
public abstract class VlogPhoneBindStartFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final EditText editPhone;

  /**
   * Written by setModel, which the subclass uses to trigger a rebind; getModel returns null until
   * then.
   */
  @Bindable
  public VlogBindPhoneViewModel mModel;

  /**
   * The subclass passes the three views in the order it reads them from its mapBindings array; it
   * passes zero for _localFieldCount because nothing on the model is observed.
   */
  public VlogPhoneBindStartFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView clearButton, TextView confirmButton, EditText editPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.editPhone = editPhone;
  }

  @Nullable
  public VlogBindPhoneViewModel getModel() {
    return mModel;
  }

  public abstract void setModel(@Nullable VlogBindPhoneViewModel model);

  @NonNull
  public static VlogPhoneBindStartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default DataBindingComponent. With attachToRoot false, the parent only
    // supplies layout params and the caller adds the root itself.
    return ViewDataBinding.<VlogPhoneBindStartFragmentBinding>inflateInternal(inflater, R.layout.vlog_phone_bind_start_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
