/*
 * Binds a ViewoMoreHolder's three views: the constructor finds each required view by id in the
 * item view and casts it to the field's type, and unbind releases them. Keeping the target lets a
 * second unbind be detected.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoMoreActionAdapter$ViewoMoreHolder_ViewBinding implements Unbinder {
  public VideoMoreActionAdapter.ViewoMoreHolder target;

  @UiThread
  public VideoMoreActionAdapter$ViewoMoreHolder_ViewBinding(
      VideoMoreActionAdapter.ViewoMoreHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mItemBtn = Utils.findRequiredViewAsType(source, R.id.more_item_btn, "field 'mItemBtn'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoMoreActionAdapter.ViewoMoreHolder target = this.target;
    // A second unbind finds target already nulled and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.mItemBtn = null;
  }
}
