package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.view.videoreport.VideoReportView;

/**
 * Abstract binding for R.layout.view_video_report, the video report overlay: a dimmed background,
 * a back button, the reason list, a submit button, and the custom-reason input with its confirm
 * button. The variable is the VideoReportView itself.
 */
public abstract class ViewVideoReportBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final View btnBack;

  @NonNull
  public final TextView btnCustomConfirm;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etCustom;

  @NonNull
  public final LinearLayout layoutCustom;

  @NonNull
  public final RecyclerView rvReasons;

  @Bindable
  public VideoReportView mViewModel;

  public ViewVideoReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, View btnBack, TextView btnCustomConfirm, TextView btnSubmit,
      EditText etCustom, LinearLayout layoutCustom, RecyclerView rvReasons) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.btnBack = btnBack;
    this.btnCustomConfirm = btnCustomConfirm;
    this.btnSubmit = btnSubmit;
    this.etCustom = etCustom;
    this.layoutCustom = layoutCustom;
    this.rvReasons = rvReasons;
  }

  @Nullable
  public VideoReportView getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable VideoReportView viewModel);
}
