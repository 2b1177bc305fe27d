/*
 * ButterKnife view binding for BannerViewHolder. The constructor finds the three banner ImageViews
 * in the item view and stores them in the holder's banners array, in the order banner1, banner2,
 * banner3. unbind clears that array and drops the target.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BannerRecyclerViewAdapterV2$BannerViewHolder_ViewBinding implements Unbinder {
  public BannerRecyclerViewAdapterV2.BannerViewHolder target;

  @UiThread
  public BannerRecyclerViewAdapterV2$BannerViewHolder_ViewBinding(
      BannerRecyclerViewAdapterV2.BannerViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails when a view id is absent, so the layout must
    // contain all three banner views. Array index 0 is banner1.
    target.banners = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banners'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.banner2, "field 'banners'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.banner3, "field 'banners'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerRecyclerViewAdapterV2.BannerViewHolder target = this.target;
    // unbind works only once: it nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banners = null;
  }
}
