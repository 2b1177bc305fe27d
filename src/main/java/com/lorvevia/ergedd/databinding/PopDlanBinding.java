package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.letsview.DlanPopupLayout;

/**
 * Abstract binding for R.layout.pop_dlan, the cast-device popup: a dimming mask and a right-hand
 * panel with a close button, the searching state (rotating icon), the device list, the "no device
 * found" state with a retry button, and the "no Wi-Fi" state with a Wi-Fi settings button. The
 * variable is the DlanPopupLayout itself.
 */
public abstract class PopDlanBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSearching;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutNoWifi;

  @NonNull
  public final LinearLayout layoutSearching;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final TextView tvOpenWifi;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final View viewMask;

  @Bindable
  public DlanPopupLayout mViewModel;

  public PopDlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivSearching, LinearLayout layoutContent,
      LinearLayout layoutEmpty, LinearLayout layoutNoWifi, LinearLayout layoutSearching,
      RecyclerView rvDevices, TextView tvOpenWifi, TextView tvRetry, View viewMask) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivSearching = ivSearching;
    this.layoutContent = layoutContent;
    this.layoutEmpty = layoutEmpty;
    this.layoutNoWifi = layoutNoWifi;
    this.layoutSearching = layoutSearching;
    this.rvDevices = rvDevices;
    this.tvOpenWifi = tvOpenWifi;
    this.tvRetry = tvRetry;
    this.viewMask = viewMask;
  }

  @Nullable
  public DlanPopupLayout getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable DlanPopupLayout viewModel);
}
