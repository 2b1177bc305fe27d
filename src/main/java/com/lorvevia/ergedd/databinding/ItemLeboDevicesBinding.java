/*
 * Declares the views of one device row, an icon, a name label, an arrow and the root layout, plus
 * three bindable values: the DeviceInfo shown, the BaseViewHolder that owns the row and the row's
 * position. No accessors are declared, so values are set through the subclass's setters or
 * setVariable.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.dlnasender.api.bean.DeviceInfo;
import com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder;

public abstract class ItemLeboDevicesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @Bindable
  public DeviceInfo mDeviceInfo;

  @Bindable
  public BaseViewHolder mViewHolder;

  @Bindable
  public int mPosition;

  public ItemLeboDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView arrowImage, ImageView iconImage, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowImage = arrowImage;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.rootLayout = rootLayout;
  }
}
