/*
 * Declares the custom-reason text view and the three bindable inputs of the custom report row. The
 * generated subclass fills customText from mArgs and routes root clicks to mViewHolder.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.data.VideoReportModel;
import com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder;
import com.lorvevia.ergedd.view.videoreport.VideoReportAdapterArgs;

/**
 * Abstract binding for R.layout.item_video_report_custom, the row under "other" that shows the
 * confirmed custom reason text and reopens the input when tapped.
 */
public abstract class ItemVideoReportCustomBinding extends ViewDataBinding {
  @NonNull
  public final TextView customText;

  @Bindable
  public VideoReportModel mData;

  /**
   * Supplies the custom reason text shown in customText; when it is null the text is empty.
   */
  @Bindable
  public VideoReportAdapterArgs mArgs;

  /**
   * Holder whose onClick handles taps on the row's root; null removes the listener.
   */
  @Bindable
  public BaseViewHolder mViewHolder;

  public ItemVideoReportCustomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView customText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customText = customText;
  }

  public abstract void setData(@Nullable VideoReportModel data);

  public abstract void setArgs(@Nullable VideoReportAdapterArgs args);

  public abstract void setViewHolder(@Nullable BaseViewHolder viewHolder);
}
