/*
 * Wires the three buttons of a VideoWarnAlertView to its click methods and removes that wiring
 * later. Each required view is found by id under the source, kept in a field and given a
 * DebouncingOnClickListener that calls the matching target method; unbind drops the target, then
 * clears every listener and field.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoWarnAlertView_ViewBinding implements Unbinder {
  private VideoWarnAlertView target;

  private View ivBack;
  private View tvAllowWatch;
  private View tvJoinBan;

  @UiThread
  public VideoWarnAlertView_ViewBinding(VideoWarnAlertView target) {
    this(target, target);
  }

  @UiThread
  public VideoWarnAlertView_ViewBinding(final VideoWarnAlertView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
    ivBack = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it
    // after a handled click, so a fast double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_allow_watch, "method 'onAllowClicked'");
    tvAllowWatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_join_ban, "method 'onBanClicked'");
    tvJoinBan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBanClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBack.setOnClickListener(null);
    ivBack = null;
    tvAllowWatch.setOnClickListener(null);
    tvAllowWatch = null;
    tvJoinBan.setOnClickListener(null);
    tvJoinBan = null;
  }
}
