/*
 * Assigns KaLaNavTBView's tab layout and indicator by id from a source view, and clears them on
 * unbind. Binding fails if either view is missing or of the wrong type.
 */
package com.lorvevia.ergedd.view.nav;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStrip;

public class KaLaNavTBView_ViewBinding implements Unbinder {
  private KaLaNavTBView target;

  @UiThread
  public KaLaNavTBView_ViewBinding(KaLaNavTBView target) {
    // The source is the target itself, because the layout was inflated into it.
    this(target, target);
  }

  @UiThread
  public KaLaNavTBView_ViewBinding(KaLaNavTBView target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.kala_top_bar, "field 'mTabLayout'", CustomSmartTabLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.kala_indicator, "field 'mIndicator'", CustomSmartTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaNavTBView target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mIndicator = null;
  }
}
