/*
 * Butter Knife binding for RestActivity that sets its button and bg fields and sends each view's
 * clicks to clickUnlickBtn and clickBg. The constructor keeps its own references to the two views
 * so that unbind() can detach their listeners after clearing the activity's fields; unbind() may
 * run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class RestActivity_ViewBinding implements Unbinder {
  public RestActivity target;

  public View buttonView;

  public View bgView;

  @UiThread
  public RestActivity_ViewBinding(final RestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'clickUnlickBtn'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", ImageView.class);
    buttonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap calls clickUnlickBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickUnlickBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.bg, "field 'bg' and method 'clickBg'");
    target.bg = Utils.castView(view, R.id.bg, "field 'bg'", ImageView.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.bg = null;

    // The listeners capture the activity, so they are detached here; the stored view fields exist
    // for this step.
    buttonView.setOnClickListener(null);
    buttonView = null;
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
