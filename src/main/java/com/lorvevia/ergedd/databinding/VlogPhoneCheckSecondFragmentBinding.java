/*
 * Declares the views and VlogBindPhoneViewModel variable of the SMS-code step's binding, and
 * inflates the concrete binding from vlog_phone_check_second_fragment.
 */
package com.lorvevia.ergedd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.LoadingView;
import com.lorvevia.ergedd.view.vlog.viewmodel.VlogBindPhoneViewModel;

/**
 * Abstract binding for R.layout.vlog_phone_check_second_fragment, the SMS code step of binding a
 * phone: title, the masked phone label, code input, send-code button with its countdown, error
 * text, next button and a loading view.
 */
public abstract class VlogPhoneCheckSecondFragmentBinding extends ViewDataBinding {
  /**
   * The app's LoadingView, supplied by the subclass from the inflated layout like the other views.
   */
  @NonNull
  public final LoadingView bindLoading;

  @NonNull
  public final AppCompatImageView bindPhoneBottomLine;

  @NonNull
  public final EditText bindPhoneCodeEdit;

  @NonNull
  public final TextView bindPhoneCodeLabel;

  @NonNull
  public final TextView bindPhoneCodeOperate;

  @NonNull
  public final TextView bindPhoneTitle;

  @NonNull
  public final TextView phoneCodeErrorTv;

  @NonNull
  public final TextView phoneCodeNextBtn;

  /**
   * Written through setViewModel; getViewModel returns null before the first set.
   */
  @Bindable
  public VlogBindPhoneViewModel mViewModel;

  /**
   * The subclass hands in all eight views after lookup; they are stored once in final fields and
   * never change for the binding's life.
   */
  public VlogPhoneCheckSecondFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingView bindLoading, AppCompatImageView bindPhoneBottomLine,
      EditText bindPhoneCodeEdit, TextView bindPhoneCodeLabel, TextView bindPhoneCodeOperate,
      TextView bindPhoneTitle, TextView phoneCodeErrorTv, TextView phoneCodeNextBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindLoading = bindLoading;
    this.bindPhoneBottomLine = bindPhoneBottomLine;
    this.bindPhoneCodeEdit = bindPhoneCodeEdit;
    this.bindPhoneCodeLabel = bindPhoneCodeLabel;
    this.bindPhoneCodeOperate = bindPhoneCodeOperate;
    this.bindPhoneTitle = bindPhoneTitle;
    this.phoneCodeErrorTv = phoneCodeErrorTv;
    this.phoneCodeNextBtn = phoneCodeNextBtn;
  }

  @Nullable
  public VlogBindPhoneViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract, so the concrete binding decides how a new model reaches the views.
   */
  public abstract void setViewModel(@Nullable VlogBindPhoneViewModel viewModel);

  @NonNull
  public static VlogPhoneCheckSecondFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot true the root is added to the given
    // parent; with false the parent only supplies layout params.
    return ViewDataBinding.<VlogPhoneCheckSecondFragmentBinding>inflateInternal(inflater, R.layout.vlog_phone_check_second_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
