/*
 * Wires click handling for a bottom pop's views. On construction it looks up thirteen required
 * views under a root, keeps each in a field, and gives each a debounced click listener that
 * forwards to the target. The empty view calls target.empty(). All twelve danmu views call
 * target.onDanmu1Clicked with the clicked view, so the target must tell them apart by that
 * argument. unbind() may be called at most once; it drops the target and removes every listener so
 * the views no longer reach the pop.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class KalaWorkDiscussBottomPop_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(); a null value marks the bindings as
   * already released.
   */
  private KalaWorkDiscussBottomPop target;

  /**
   * Each view field is kept only so unbind() can remove the listener it was given.
   */
  private View emptyView;

  private View danmu1View;

  private View danmu2View;

  private View danmu3View;

  private View danmu4View;

  private View danmu5View;

  private View danmu6View;

  private View danmu7View;

  private View danmu8View;

  private View danmu9View;

  private View danmu10View;

  private View danmu11View;

  private View danmu12View;

  @UiThread
  public KalaWorkDiscussBottomPop_ViewBinding(KalaWorkDiscussBottomPop target) {
    // Uses the target's window decor view as the root, so all thirteen ids are searched across the
    // whole window rather than within a single subtree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KalaWorkDiscussBottomPop_ViewBinding(final KalaWorkDiscussBottomPop target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, so a layout missing any of these
    // views fails here during construction rather than at click time; the string only names the
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.empty, "method 'empty'");
    emptyView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // runs the target's method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.empty();
      }
    });
    // From here on, the twelve danmu views share one handler; passing p0 lets onDanmu1Clicked see
    // which of them was tapped, for example danmu7View when kala_discuss_danmu_7 is tapped.
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_1, "method 'onDanmu1Clicked'");
    danmu1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_2, "method 'onDanmu1Clicked'");
    danmu2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_3, "method 'onDanmu1Clicked'");
    danmu3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_4, "method 'onDanmu1Clicked'");
    danmu4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_5, "method 'onDanmu1Clicked'");
    danmu5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_6, "method 'onDanmu1Clicked'");
    danmu6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_7, "method 'onDanmu1Clicked'");
    danmu7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_8, "method 'onDanmu1Clicked'");
    danmu8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_9, "method 'onDanmu1Clicked'");
    danmu9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_10, "method 'onDanmu1Clicked'");
    danmu10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_11, "method 'onDanmu1Clicked'");
    danmu11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kala_discuss_danmu_12, "method 'onDanmu1Clicked'");
    danmu12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDanmu1Clicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checked before anything else, so a second call fails fast instead of hitting the null view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before their references are dropped, because each listener captures
    // the target and would keep it reachable through the view.
    emptyView.setOnClickListener(null);
    emptyView = null;
    danmu1View.setOnClickListener(null);
    danmu1View = null;
    danmu2View.setOnClickListener(null);
    danmu2View = null;
    danmu3View.setOnClickListener(null);
    danmu3View = null;
    danmu4View.setOnClickListener(null);
    danmu4View = null;
    danmu5View.setOnClickListener(null);
    danmu5View = null;
    danmu6View.setOnClickListener(null);
    danmu6View = null;
    danmu7View.setOnClickListener(null);
    danmu7View = null;
    danmu8View.setOnClickListener(null);
    danmu8View = null;
    danmu9View.setOnClickListener(null);
    danmu9View = null;
    danmu10View.setOnClickListener(null);
    danmu10View = null;
    danmu11View.setOnClickListener(null);
    danmu11View = null;
    danmu12View.setOnClickListener(null);
    danmu12View = null;
  }
}
