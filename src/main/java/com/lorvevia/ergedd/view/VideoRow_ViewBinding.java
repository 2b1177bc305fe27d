/*
 * Connects a VideoRow's left and right fields to the VideoItem children with ids video_left and
 * video_right, failing if either is missing or of another type, and clears both fields when unbind
 * is called, which is allowed only once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoRow_ViewBinding implements Unbinder {
  private VideoRow target;

  @UiThread
  public VideoRow_ViewBinding(VideoRow target) {
    this(target, target);
  }

  @UiThread
  public VideoRow_ViewBinding(VideoRow target, View source) {
    this.target = target;

    target.left = Utils.findRequiredViewAsType(source, R.id.video_left, "field 'left'", VideoItem.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.video_right, "field 'right'", VideoItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.right = null;
  }
}
