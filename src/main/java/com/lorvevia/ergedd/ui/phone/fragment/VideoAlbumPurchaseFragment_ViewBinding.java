/*
 * Connects a VideoAlbumPurchaseFragment to views inside a given root view, then disconnects it.
 * The constructor looks up seven views by resource id and stores each in a fragment field. unbind
 * clears those same seven fields and drops the held fragment, so it must run once, after
 * construction.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.nav.CommonNavCenterView;

public class VideoAlbumPurchaseFragment_ViewBinding implements Unbinder {
  public VideoAlbumPurchaseFragment target;

  @UiThread
  public VideoAlbumPurchaseFragment_ViewBinding(VideoAlbumPurchaseFragment target, View source) {
    this.target = target;

    // Each lookup needs a view under source with this id and class. The quoted field name goes
    // into Butter Knife's error message when the view is absent.
    target.mCommonNavView = Utils.findRequiredViewAsType(source, R.id.audio_purchase_top_bar, "field 'mCommonNavView'", CommonNavCenterView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mPager'", ViewPager.class);
    target.mTopBarContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopBarContainer'", FrameLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.video_appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.appBarContainer = Utils.findRequiredViewAsType(source, R.id.appbar_container, "field 'appBarContainer'", FrameLayout.class);
    target.videoContainerGap = Utils.findRequiredViewAsType(source, R.id.video_container_gap, "field 'videoContainerGap'", RelativeLayout.class);
    target.rlControll = Utils.findRequiredViewAsType(source, R.id.rlControll, "field 'rlControll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAlbumPurchaseFragment target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment's fields no longer reference the bound views.
    target.mCommonNavView = null;
    target.mPager = null;
    target.mTopBarContainer = null;
    target.appBarLayout = null;
    target.appBarContainer = null;
    target.videoContainerGap = null;
    target.rlControll = null;
  }
}
