/*
 * Binds the share and back image views of VlogWebActivity by id, failing if either is absent or
 * not an ImageView, and attaches no listeners. unbind clears both fields and the target, and
 * throws if it is called again.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VlogWebActivity_ViewBinding implements Unbinder {
  public VlogWebActivity target;

  @UiThread
  public VlogWebActivity_ViewBinding(VlogWebActivity target, View source) {
    this.target = target;

    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.shareBtn, "field 'mShareBtn'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VlogWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareBtn = null;
    target.mBack = null;
  }
}
