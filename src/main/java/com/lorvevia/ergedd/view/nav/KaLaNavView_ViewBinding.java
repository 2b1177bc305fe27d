/*
 * Binds KaLaNavView's tab layout and indicator by id from a source view, and clears them on
 * unbind. Binding fails if either id is missing or has another type.
 */
package com.lorvevia.ergedd.view.nav;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStripL;

public class KaLaNavView_ViewBinding implements Unbinder {
  private KaLaNavView target;

  @UiThread
  public KaLaNavView_ViewBinding(KaLaNavView target) {
    // Uses the target as its own source, since its children were inflated into it.
    this(target, target);
  }

  @UiThread
  public KaLaNavView_ViewBinding(KaLaNavView target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.kala_top_bar, "field 'mTabLayout'", CustomSmartTabLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.kala_indicator, "field 'mIndicator'", CustomSmartTabStripL.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaNavView target = this.target;
    // Once unbind has run, target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mIndicator = null;
  }
}
