/*
 * Declares the six row layouts of the settings screen and its bindable SettingViewModel, and
 * inflates the fragment_setting layout into a new binding. The inflate overloads pass a null
 * parent and false for attaching, so the caller must add the returned root view to a container.
 */
package com.lorvevia.ergedd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.setting.SettingViewModel;

public abstract class FragmentSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutItemFirst;

  @NonNull
  public final LinearLayout layoutItemSecond;

  @NonNull
  public final LinearLayout layoutItemThird;

  @NonNull
  public final LinearLayout layoutItemFourth;

  @NonNull
  public final LinearLayout layoutItemFifth;

  @NonNull
  public final LinearLayout layoutItemSixth;

  /**
   * Read by executeBindings in the subclass; write it through setViewModel or setVariable there,
   * since a plain assignment marks nothing dirty and requests no rebind.
   */
  @Bindable
  public SettingViewModel mViewModel;

  public FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutItemFirst, LinearLayout layoutItemSecond, LinearLayout layoutItemThird,
      LinearLayout layoutItemFourth, LinearLayout layoutItemFifth, LinearLayout layoutItemSixth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutItemFirst = layoutItemFirst;
    this.layoutItemSecond = layoutItemSecond;
    this.layoutItemThird = layoutItemThird;
    this.layoutItemFourth = layoutItemFourth;
    this.layoutItemFifth = layoutItemFifth;
    this.layoutItemSixth = layoutItemSixth;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout params from a container are not applied until the root is attached
    // somewhere.
    return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, R.layout.fragment_setting, null, false, component);
  }
}
