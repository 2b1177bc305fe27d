/*
 * Fills VideoWarnToastView's three view fields by id when ButterKnife.bind runs in its initView;
 * each lookup throws if the id is missing or the view has another type. unbind nulls the fields
 * and may run only once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class VideoWarnToastView_ViewBinding implements Unbinder {
  private VideoWarnToastView target;

  @UiThread
  public VideoWarnToastView_ViewBinding(VideoWarnToastView target) {
    // The target view is also the lookup root, since the layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public VideoWarnToastView_ViewBinding(VideoWarnToastView target, View source) {
    this.target = target;

    target.warnSvgaIv = Utils.findRequiredViewAsType(source, R.id.warn_toast_iv, "field 'warnSvgaIv'", SVGAImageView.class);
    target.warnVideoFrameL = Utils.findRequiredViewAsType(source, R.id.warn_toast_fl, "field 'warnVideoFrameL'", FrameLayout.class);
    target.warnCloseIv = Utils.findRequiredViewAsType(source, R.id.warn_close_iv, "field 'warnCloseIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoWarnToastView target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.warnSvgaIv = null;
    target.warnVideoFrameL = null;
    target.warnCloseIv = null;
  }
}
