/*
 * Wires ConsoleActivity's two buttons to addCounts and cleanCache through debouncing click
 * listeners, keeping both views so unbind can detach them. The activity has no bound fields, so
 * unbind only clears the listeners.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ConsoleActivity_ViewBinding implements Unbinder {
  public ConsoleActivity target;

  public View addCountsView;

  public View cleanCacheView;

  @UiThread
  public ConsoleActivity_ViewBinding(final ConsoleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_play_counts, "method 'addCounts'");
    addCountsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and addCounts hands it to Utility.disableFor1Second.
        target.addCounts(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_cache, "method 'cleanCache'");
    cleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanCache(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsoleActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    addCountsView.setOnClickListener(null);
    addCountsView = null;
    cleanCacheView.setOnClickListener(null);
    cleanCacheView = null;
  }
}
