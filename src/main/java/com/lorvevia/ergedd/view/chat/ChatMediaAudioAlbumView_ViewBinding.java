/*
 * Looks up the image, text and corner icon views of a ChatMediaAudioAlbumView, writes them into
 * its fields, and nulls them on unbind. The one-argument constructor searches the view's own
 * hierarchy, and the two-argument form lets a caller pass a different root.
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

public class ChatMediaAudioAlbumView_ViewBinding implements Unbinder {
  private ChatMediaAudioAlbumView target;

  @UiThread
  public ChatMediaAudioAlbumView_ViewBinding(ChatMediaAudioAlbumView target) {
    // The view is both the target and the search root, so every id must resolve inside its own
    // children.
    this(target, target);
  }

  @UiThread
  public ChatMediaAudioAlbumView_ViewBinding(ChatMediaAudioAlbumView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_1_img, "field 'imageView'", RoundedImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_1_txt, "field 'textView'", TextView.class);
    target.mRightIvRight = Utils.findRequiredViewAsType(source, R.id.right_top_iv_right, "field 'mRightIvRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaAudioAlbumView target = this.target;
    // Unbinding twice throws rather than clearing a view that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.mRightIvRight = null;
  }
}
