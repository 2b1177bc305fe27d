/*
 * Binds a ChatMediaVideoView's rounded image, caption text and corner icon from views under a
 * source root, and nulls them on unbind. The one-argument constructor uses the view itself as the
 * root.
 */
package com.lorvevia.ergedd.view.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class ChatMediaVideoView_ViewBinding implements Unbinder {
  private ChatMediaVideoView target;

  @UiThread
  public ChatMediaVideoView_ViewBinding(ChatMediaVideoView target) {
    this(target, target);
  }

  @UiThread
  public ChatMediaVideoView_ViewBinding(ChatMediaVideoView target, View source) {
    this.target = target;

    // The lookup throws unless the found view is a RoundedImageView, so the layout must declare
    // that class for this id.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_1_img, "field 'imageView'", RoundedImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_1_txt, "field 'textView'", TextView.class);
    target.mRightIvRight = Utils.findRequiredViewAsType(source, R.id.right_top_iv_right, "field 'mRightIvRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaVideoView target = this.target;
    // Calling unbind after the fields are cleared throws rather than repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.mRightIvRight = null;
  }
}
