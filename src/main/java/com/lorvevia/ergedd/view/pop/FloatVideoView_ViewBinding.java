/*
 * Connects FloatVideoView's three child views to its fields and click handlers, and unbind undoes
 * that. The constructor looks up each view by id in source, fails if the view is absent or of the
 * wrong type, stores it in the target field and keeps a reference so that unbind can remove its
 * listener. Clicks pass through DebouncingOnClickListener before reaching onFloatIvClicked,
 * onFloatVideoSVGIvClicked or onFloatCloseClicked.
 */
package com.lorvevia.ergedd.view.pop;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGAImageView;

public class FloatVideoView_ViewBinding implements Unbinder {
  private FloatVideoView target;

  private View floatIvView;

  private View floatSvgIvView;

  private View floatCloseView;

  @UiThread
  public FloatVideoView_ViewBinding(FloatVideoView target) {
    // The one-argument form searches the target itself for the child views, which fits a view that
    // binds its own inflated layout.
    this(target, target);
  }

  @UiThread
  public FloatVideoView_ViewBinding(final FloatVideoView target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is not
    // found.
    view = Utils.findRequiredView(source, R.id.float_video_iv, "field 'mFloatIv' and method 'onFloatIvClicked'");
    target.mFloatIv = Utils.castView(view, R.id.float_video_iv, "field 'mFloatIv'", ImageView.class);
    floatIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFloatIvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.float_video_svg_iv, "field 'mFloatSVGIv' and method 'onFloatVideoSVGIvClicked'");
    target.mFloatSVGIv = Utils.castView(view, R.id.float_video_svg_iv, "field 'mFloatSVGIv'", SVGAImageView.class);
    floatSvgIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFloatVideoSVGIvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.float_video_close, "field 'mFloatClose' and method 'onFloatCloseClicked'");
    target.mFloatClose = Utils.castView(view, R.id.float_video_close, "field 'mFloatClose'", ImageView.class);
    floatCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFloatCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FloatVideoView target = this.target;
    // A second unbind is rejected, because the first one has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatIv = null;
    target.mFloatSVGIv = null;
    target.mFloatClose = null;

    // Listeners are removed along with the references, so the child views no longer call back into
    // the target.
    floatIvView.setOnClickListener(null);
    floatIvView = null;
    floatSvgIvView.setOnClickListener(null);
    floatSvgIvView = null;
    floatCloseView.setOnClickListener(null);
    floatCloseView = null;
  }
}
