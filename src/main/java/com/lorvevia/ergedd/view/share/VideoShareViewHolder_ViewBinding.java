/*
 * A ButterKnife binding for VideoShareViewHolder: the constructor finds the three views by id
 * inside source and assigns them to the holder's fields, and unbind sets those fields back to
 * null.
 */
package com.lorvevia.ergedd.view.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoShareViewHolder_ViewBinding implements Unbinder {
  private VideoShareViewHolder target;

  @UiThread
  public VideoShareViewHolder_ViewBinding(VideoShareViewHolder target, View source) {
    this.target = target;

    // These lookups fail when the id is absent from the inflated layout, naming the quoted field
    // in the error.
    target.mainLay = Utils.findRequiredView(source, R.id.shareitem_lay, "field 'mainLay'");
    target.nameView = Utils.findRequiredViewAsType(source, R.id.shareitem_name, "field 'nameView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.shareitem_img, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoShareViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws here rather than
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLay = null;
    target.nameView = null;
    target.imageView = null;
  }
}
