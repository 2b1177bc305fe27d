/*
 * Binds VideoWarnUnlockView's fields and click methods by view id for ButterKnife.bind, which
 * finds this class from the target's class name plus _ViewBinding. Each lookup throws if the id is
 * missing or the view has the wrong type. The back icon and the main layout get click listeners
 * that call the target's methods. unbind clears the fields and both listeners, and may run only
 * once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoWarnUnlockView_ViewBinding implements Unbinder {
  private VideoWarnUnlockView target;

  private View ivBackView;

  private View mainLayoutView;

  @UiThread
  public VideoWarnUnlockView_ViewBinding(VideoWarnUnlockView target) {
    // The view itself is the lookup root; inflating with a root returns that root, so it matches
    // the view passed to ButterKnife.bind.
    this(target, target);
  }

  @UiThread
  public VideoWarnUnlockView_ViewBinding(VideoWarnUnlockView target, View source) {
    this.target = target;

    View view;
    target.question = Utils.findRequiredViewAsType(source, R.id.unlock_question, "field 'question'", TextView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.unlock_input, "field 'input'", TextView.class);
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'mAlbumName'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // arrayFilteringNull drops null entries, but every lookup here is required, so the array holds
    // all ten buttons in id order 0 to 9.
    target.btn_bgs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_bg_0, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_1, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_2, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_3, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_4, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_5, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_6, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_7, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_8, "field 'btn_bgs'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_bg_9, "field 'btn_bgs'", RelativeLayout.class));
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
    // Kept so unbind can remove this listener later.
    ivBackView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling onBackClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.warn_unlock_mainlayout, "method 'onMianViewClicked'");
    mainLayoutView = view;
    // Same debounced handling for the main layout, which also ends in onBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMianViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoWarnUnlockView target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question = null;
    target.input = null;
    target.mAlbumName = null;
    target.root = null;
    target.btn_bgs = null;

    // Removing the listeners drops their references to the target view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    mainLayoutView.setOnClickListener(null);
    mainLayoutView = null;
  }
}
