/*
 * Declares the title and check views and the three bindable inputs of a report-reason row. The
 * generated subclass implements the setters and decides from mArgs and mViewHolder whether the row
 * is the selected one.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.data.VideoReportModel;
import com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder;
import com.lorvevia.ergedd.view.videoreport.VideoReportAdapterArgs;

/**
 * Abstract binding for R.layout.item_video_report, one report reason: its title and a check mark
 * shown when it is the selected reason.
 */
public abstract class ItemVideoReportBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final TextView titleText;

  @Bindable
  public VideoReportModel mData;

  /**
   * Holds the selected position that the subclass compares with the holder's adapter position.
   */
  @Bindable
  public VideoReportAdapterArgs mArgs;

  @Bindable
  public BaseViewHolder mViewHolder;

  /**
   * The subclass supplies the views after tag lookup, and the final fields keep them.
   */
  public ItemVideoReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkImage, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkImage = checkImage;
    this.titleText = titleText;
  }

  public abstract void setData(@Nullable VideoReportModel data);

  public abstract void setArgs(@Nullable VideoReportAdapterArgs args);

  public abstract void setViewHolder(@Nullable BaseViewHolder viewHolder);
}
