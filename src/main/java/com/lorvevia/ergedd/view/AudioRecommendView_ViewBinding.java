/*
 * Binds the recommend_album RecyclerView into AudioRecommendView and clears it on unbind. The
 * one-argument constructor uses the view itself as the lookup root. A missing or wrongly typed
 * view makes findRequiredViewAsType throw.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioRecommendView_ViewBinding implements Unbinder {
  private AudioRecommendView target;

  @UiThread
  public AudioRecommendView_ViewBinding(AudioRecommendView target) {
    this(target, target);
  }

  @UiThread
  public AudioRecommendView_ViewBinding(AudioRecommendView target, View source) {
    this.target = target;

    target.mRecommendRv = Utils.findRequiredViewAsType(source, R.id.recommend_album, "field 'mRecommendRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecommendView target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendRv = null;
  }
}
