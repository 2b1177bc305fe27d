/*
 * Fills the two public view fields of KaLaNavLRView by id from a source view, and clears them on
 * unbind. findRequiredViewAsType fails during binding if either id is missing or has another type.
 */
package com.lorvevia.ergedd.view.nav;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStripM;

public class KaLaNavLRView_ViewBinding implements Unbinder {
  private KaLaNavLRView target;

  @UiThread
  public KaLaNavLRView_ViewBinding(KaLaNavLRView target) {
    // The view is its own source, since its children were inflated into it.
    this(target, target);
  }

  @UiThread
  public KaLaNavLRView_ViewBinding(KaLaNavLRView target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.kala_top_bar, "field 'mTabLayout'", CustomSmartTabLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.kala_indicator, "field 'mIndicator'", CustomSmartTabStripM.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaNavLRView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mIndicator = null;
  }
}
