/*
 * Connects a NewFriendBrandActivity's view fields to views found under a layout root, wires the
 * back button to the activity's onBackClicked, and later reverses all of it. The constructor looks
 * up each view by id in source and casts it where a concrete type is needed. It also keeps the
 * back view so its listener can be detached after the activity reference is gone. unbind may run
 * only once per binding, because the second call finds the activity field already null and throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class NewFriendBrandActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  public NewFriendBrandActivity activity;

  /**
   * Back view kept outside the activity so unbind can still remove its click listener after the
   * activity fields are cleared.
   */
  public View backClickView;

  @UiThread
  public NewFriendBrandActivity_ViewBinding(NewFriendBrandActivity target, View source) {
    this.activity = target;

    View view;
    // Each required lookup throws if the id is absent from source's hierarchy, so a layout missing
    // any of these views fails here at bind time rather than on first use.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.newFriendBrand_container, "field 'mRootView'", ConstraintLayout.class);
    target.statusBarView = Utils.findRequiredView(source, R.id.newFriendBrand_status_bar_view, "field 'statusBarView'");
    target.topBarBgView = Utils.findRequiredView(source, R.id.newFriendBrand_vTopBarBg, "field 'topBarBgView'");
    // One lookup serves both the field and the click handler, and the description names both uses
    // so a failure message points at each.
    view = Utils.findRequiredView(source, R.id.newFriendBrand_ivBgBack, "field 'backView' and method 'onBackClicked'");
    target.backView = Utils.castView(view, R.id.newFriendBrand_ivBgBack, "field 'backView'", ImageView.class);
    backClickView = view;
    // The debouncing listener filters taps that arrive before the previous click has been handled,
    // so rapid double taps call onBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.newFriendBrand_tvTitle, "field 'titleView'", TextView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredView(source, R.id.img_network_error_default, "field 'networkErrorImgView'");
    target.networkErrorTxtView = Utils.findRequiredView(source, R.id.network_error_title, "field 'networkErrorTxtView'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.newFriendBrand_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.topItemLay = Utils.findRequiredView(source, R.id.newFriendBrand_top_item_lay, "field 'topItemLay'");
    target.videoLay = Utils.findRequiredViewAsType(source, R.id.newFriendBrand_video_lay, "field 'videoLay'", RelativeLayout.class);
    target.videoLoadingView = Utils.findRequiredView(source, R.id.newFriendBrand_video_loading, "field 'videoLoadingView'");
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.newFriendBrand_loading_animation, "field 'svgaImageView'", SVGAImageView.class);
    target.videoCoverImg = Utils.findRequiredViewAsType(source, R.id.newFriendBrand_video_cover, "field 'videoCoverImg'", ImageView.class);
    target.videoPlayView = Utils.findRequiredView(source, R.id.newFriendBrand_video_play, "field 'videoPlayView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendBrandActivity target = this.activity;
    // Guards against a second unbind, which would otherwise null fields on an activity that may
    // already be bound elsewhere.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mRootView = null;
    target.statusBarView = null;
    target.topBarBgView = null;
    target.backView = null;
    target.titleView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
    target.mRecyclerView = null;
    target.topItemLay = null;
    target.videoLay = null;
    target.videoLoadingView = null;
    target.svgaImageView = null;
    target.videoCoverImg = null;
    target.videoPlayView = null;

    // Removing the listener drops the anonymous class, which captured target, so the back view no
    // longer references the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
