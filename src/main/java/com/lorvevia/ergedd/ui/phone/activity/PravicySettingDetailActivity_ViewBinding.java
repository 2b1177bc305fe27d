/*
 * Butter Knife view binding for PravicySettingDetailActivity: the constructor finds the redirect
 * and content TextViews in source and stores them in the activity's fields, and unbind() nulls
 * those fields again, so unbind() runs after construction and only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PravicySettingDetailActivity_ViewBinding implements Unbinder {
  public PravicySettingDetailActivity target;

  @UiThread
  public PravicySettingDetailActivity_ViewBinding(PravicySettingDetailActivity target,
      View source) {
    this.target = target;

    target.mRedirect = Utils.findRequiredViewAsType(source, R.id.redirect, "field 'mRedirect'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PravicySettingDetailActivity target = this.target;
    // A second unbind() call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRedirect = null;
    target.mContent = null;
  }
}
