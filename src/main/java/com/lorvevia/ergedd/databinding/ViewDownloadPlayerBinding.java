/*
 * Declares the views and DownloadPlayerViewModel variable that the download panel's concrete
 * binding fills in and updates.
 */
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

import com.lorvevia.ergedd.view.video.download.DownloadPlayerViewModel;

/**
 * Abstract binding for R.layout.view_download_player, the player's download panel: a dimming
 * mask, and a right-hand content panel with a close button, a "more" button and the video grid.
 */
public abstract class ViewDownloadPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View maskView;

  @NonNull
  public final TextView moreButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Written by setViewModel, which also schedules the rebind that reads it.
   */
  @Bindable
  public DownloadPlayerViewModel mViewModel;

  /**
   * The subclass passes the views in the order it reads them from its mapBindings array;
   * _localFieldCount is the number of observables it watches.
   */
  public ViewDownloadPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, LinearLayout contentLayout, View maskView, TextView moreButton,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.maskView = maskView;
    this.moreButton = moreButton;
    this.recyclerView = recyclerView;
  }

  /**
   * Null until a view model has been set.
   */
  @Nullable
  public DownloadPlayerViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable DownloadPlayerViewModel viewModel);
}
