/*
 * Connects the two TextView fields of AudioPurchaseView to the views with the purchase_btn and
 * free_listener ids, and clears them again on unbind.
 */
package com.lorvevia.ergedd.view.purchase;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioPurchaseView_ViewBinding implements Unbinder {
  private AudioPurchaseView target;

  @UiThread
  public AudioPurchaseView_ViewBinding(AudioPurchaseView target) {
    // Uses the view itself as the root to search, since the layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public AudioPurchaseView_ViewBinding(AudioPurchaseView target, View source) {
    this.target = target;

    target.mPurchaseBtn = Utils.findRequiredViewAsType(source, R.id.purchase_btn, "field 'mPurchaseBtn'", TextView.class);
    target.mFreeIcon = Utils.findRequiredViewAsType(source, R.id.free_listener, "field 'mFreeIcon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPurchaseView target = this.target;
    // A second unbind fails with an exception instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPurchaseBtn = null;
    target.mFreeIcon = null;
  }
}
