/*
 * Binds the cover image, title text and top-right icon of a ChatMediaAlbumView to its fields and
 * clears them on unbind.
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

public class ChatMediaAlbumView_ViewBinding implements Unbinder {
  private ChatMediaAlbumView target;

  @UiThread
  public ChatMediaAlbumView_ViewBinding(ChatMediaAlbumView target) {
    // The view serves as its own source, so the ids are looked up among its own children.
    this(target, target);
  }

  @UiThread
  public ChatMediaAlbumView_ViewBinding(ChatMediaAlbumView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_1_img, "field 'imageView'", RoundedImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_1_txt, "field 'textView'", TextView.class);
    target.mRightIvRight = Utils.findRequiredViewAsType(source, R.id.right_top_iv_right, "field 'mRightIvRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaAlbumView target = this.target;
    // A second call throws because the first one nulls target; clearing the three fields drops the
    // view's links to its bound children.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.mRightIvRight = null;
  }
}
