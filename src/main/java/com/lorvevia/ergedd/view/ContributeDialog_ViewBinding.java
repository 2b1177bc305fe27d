/*
 * Binds a ContributeDialog's two text views and click handlers, and later undoes that binding. The
 * one-argument constructor searches the dialog window's decor view. The two-argument constructor
 * looks up each required view and casts it to TextView into the dialog field. It keeps the raw
 * view so unbind can detach its listener, and routes clicks through a debouncing listener to the
 * dialog's handler methods. unbind clears the target before anything else, so only one call
 * succeeds.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ContributeDialog_ViewBinding implements Unbinder {
  private ContributeDialog target;

  private View wechatClickView;

  private View qqClickView;

  @UiThread
  public ContributeDialog_ViewBinding(ContributeDialog target) {
    // Using the decor view as the search root lets the lookups reach every view in the dialog's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributeDialog_ViewBinding(final ContributeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onWechatClick'");
    target.wechat = Utils.castView(view, R.id.wechat, "field 'wechat'", TextView.class);
    // Kept so unbind can remove this listener after the dialog reference is cleared.
    wechatClickView = view;
    // The debouncing base class filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "field 'qq' and method 'onQQClick'");
    target.qq = Utils.castView(view, R.id.qq, "field 'qq'", TextView.class);
    qqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeDialog target = this.target;
    // Nulling the target first makes a second unbind fail here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechat = null;
    target.qq = null;

    // Removing the listeners drops the anonymous classes' references to the dialog.
    wechatClickView.setOnClickListener(null);
    wechatClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;
  }
}
