/*
 * Binds the row and image views of MultipyImageView into its public fields and clears those fields
 * again on unbind.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class MultipyImageView_ViewBinding implements Unbinder {
  private MultipyImageView target;

  @UiThread
  public MultipyImageView_ViewBinding(MultipyImageView target) {
    // With one argument, the view itself is the search root, matching the layout it inflated into
    // itself.
    this(target, target);
  }

  @UiThread
  public MultipyImageView_ViewBinding(MultipyImageView target, View source) {
    this.target = target;

    target.row0 = Utils.findRequiredView(source, R.id.row0, "field 'row0'");
    target.row1 = Utils.findRequiredView(source, R.id.row1, "field 'row1'");
    // Each lookup throws if the id is missing or is not a RoundedImageView. The array keeps the
    // order image0 to image5, which render() relies on to map a list index to a slot.
    target.imageViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image0, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image1, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image2, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image3, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image4, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image5, "field 'imageViews'", RoundedImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the check, so its fields can still be nulled after
    // this.target is cleared; a second call throws.
    MultipyImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.row0 = null;
    target.row1 = null;
    target.imageViews = null;
  }
}
