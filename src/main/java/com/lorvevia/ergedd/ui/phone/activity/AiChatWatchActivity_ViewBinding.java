/*
 * Connects AiChatWatchActivity to its layout using ButterKnife's runtime classes. The constructor
 * looks up each required view by id, casts it where a specific type is needed, and assigns it to
 * the activity field. It also attaches debouncing click listeners to four views, which route to
 * the activity's handlers, and keeps those views so unbind can detach the listeners. unbind clears
 * the stored target first, so a second call throws, and then nulls every field and listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class AiChatWatchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind and used there as the marker that bindings have already been cleared.
   */
  private AiChatWatchActivity target;

  /**
   * This and the next three fields are kept only so unbind can remove their click listeners.
   */
  private View tvClickView;

  private View videoCloseClickView;

  private View backClickView;

  private View videoClickView;

  @UiThread
  public AiChatWatchActivity_ViewBinding(AiChatWatchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.aichatwatch_container, "field 'mRootView'", ConstraintLayout.class);
    target.statusBarView = Utils.findRequiredView(source, R.id.aichatwatch_status_bar_view, "field 'statusBarView'");
    target.topBarBgView = Utils.findRequiredView(source, R.id.aichatwatch_vTopBarBg, "field 'topBarBgView'");
    // One view serves both as the tvView field and as the onTvClicked trigger, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.aichatwatch_tv_img, "field 'tvView' and method 'onTvClicked'");
    target.tvView = Utils.castView(view, R.id.aichatwatch_tv_img, "field 'tvView'", ImageView.class);
    tvClickView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession before handing the
    // click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvClicked(p0);
      }
    });
    target.topItemLay = Utils.findRequiredView(source, R.id.aichatwatch_top_item_lay, "field 'topItemLay'");
    target.videoLay = Utils.findRequiredViewAsType(source, R.id.aichatwatch_video_lay, "field 'videoLay'", RelativeLayout.class);
    target.videoLoadingView = Utils.findRequiredView(source, R.id.aichatwatch_video_loading, "field 'videoLoadingView'");
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.aichatwatch_loading_animation, "field 'svgaImageView'", SVGAImageView.class);
    target.videoCoverImg = Utils.findRequiredViewAsType(source, R.id.aichatwatch_header_video_cover, "field 'videoCoverImg'", ImageView.class);
    target.videoPlayView = Utils.findRequiredView(source, R.id.aichatwatch_video_play, "field 'videoPlayView'");
    view = Utils.findRequiredView(source, R.id.aichatwatch_video_close, "field 'videoCloseView' and method 'onVideoCloseClicked'");
    target.videoCloseView = view;
    videoCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCloseClicked(p0);
      }
    });
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredView(source, R.id.img_network_error_default, "field 'networkErrorImgView'");
    target.networkErrorTxtView = Utils.findRequiredView(source, R.id.network_error_title, "field 'networkErrorTxtView'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.aichatwatch_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The back button is bound only to a click method and is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.aichatwatch_ivBgBack, "method 'onBackClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aichatwatch_video_click_lay, "method 'onVideoClicked'");
    videoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onVideoClicked takes no argument, so the clicked view is not passed on.
        target.onVideoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AiChatWatchActivity target = this.target;
    // Reading and clearing target before any other work makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.statusBarView = null;
    target.topBarBgView = null;
    target.tvView = null;
    target.topItemLay = null;
    target.videoLay = null;
    target.videoLoadingView = null;
    target.svgaImageView = null;
    target.videoCoverImg = null;
    target.videoPlayView = null;
    target.videoCloseView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
    target.mRecyclerView = null;

    // Removing the listeners keeps these views from holding the activity through the anonymous
    // click handlers.
    tvClickView.setOnClickListener(null);
    tvClickView = null;
    videoCloseClickView.setOnClickListener(null);
    videoCloseClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    videoClickView.setOnClickListener(null);
    videoClickView = null;
  }
}
