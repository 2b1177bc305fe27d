package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoWarnCopyrightView_ViewBinding implements Unbinder {
  private VideoWarnCopyrightView target;

  private View ivBack;
  private View warnCopyrightBtn;

  @UiThread
  public VideoWarnCopyrightView_ViewBinding(VideoWarnCopyrightView target) {
    this(target, target);
  }

  @UiThread
  public VideoWarnCopyrightView_ViewBinding(final VideoWarnCopyrightView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
    ivBack = view;
    // Each view gets its own listener instance, but both call onBackClicked, so either button
    // reports the same onBack event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.warn_copyright_btn, "method 'onBackClicked'");
    warnCopyrightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the listeners, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBack.setOnClickListener(null);
    ivBack = null;
    warnCopyrightBtn.setOnClickListener(null);
    warnCopyrightBtn = null;
  }
}
