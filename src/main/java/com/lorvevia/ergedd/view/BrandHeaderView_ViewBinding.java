/*
 * Fills BrandHeaderView's bound fields by finding their ids in a source view, and clears them in
 * unbind. With the one-argument constructor the header is its own source.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BrandHeaderView_ViewBinding implements Unbinder {
  private BrandHeaderView target;

  @UiThread
  public BrandHeaderView_ViewBinding(BrandHeaderView target) {
    this(target, target);
  }

  @UiThread
  public BrandHeaderView_ViewBinding(BrandHeaderView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, and the typed ones also throw when the view has
    // another class; btnPlay is taken as a plain View.
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.zone_desc, "field 'desc'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.zone_icon, "field 'badge'", ImageView.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.zone_header, "field 'headerContainer'", RelativeLayout.class);
    target.btnPlay = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandHeaderView target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerImage = null;
    target.desc = null;
    target.badge = null;
    target.headerContainer = null;
    target.btnPlay = null;
  }
}
