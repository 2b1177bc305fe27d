/*
 * Binds the four child views of a VideoItem to its fields and releases them again. The constructor
 * looks up each view by id under the source view and stores it on the target; unbind, which may
 * run only once, detaches the binding and nulls the same four fields.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class VideoItem_ViewBinding implements Unbinder {
  private VideoItem target;

  @UiThread
  public VideoItem_ViewBinding(VideoItem target) {
    // Uses the item itself as the search root, so the four ids must lie inside its own inflated
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public VideoItem_ViewBinding(VideoItem target, View source) {
    this.target = target;

    target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.item_iv_play_list_image, "field 'mVideoImg'", RoundedImageView.class);
    target.mVideoName = Utils.findRequiredViewAsType(source, R.id.item_tv_play_list_title, "field 'mVideoName'", TextView.class);
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
      target.mRecommend = Utils.findRequiredViewAsType(source, R.id.vide_recommend, "field 'mRecommend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoImg = null;
    target.mVideoName = null;
    target.bg = null;
      target.mRecommend = null;
  }
}
