/*
 * Looks up the two row layouts and the four video tiles of a ChatMediaVideoViewHolder under a
 * source view, stores them in its fields, and nulls them all on unbind. Every lookup is required
 * and typed, so a missing id or a wrong view class throws during construction rather than at
 * render time.
 */
package com.lorvevia.ergedd.view.chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChatMediaVideoViewHolder_ViewBinding implements Unbinder {
  private ChatMediaVideoViewHolder target;

  @UiThread
  public ChatMediaVideoViewHolder_ViewBinding(ChatMediaVideoViewHolder target, View source) {
    this.target = target;

    target.oneLay = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_one_lay, "field 'oneLay'", LinearLayout.class);
    target.twoLay = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_two_lay, "field 'twoLay'", LinearLayout.class);
    // Tiles go into the array in id order 1 to 4, matching the list positions the holder draws
    // into them.
    target.mediaAlbumViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_1_view, "field 'mediaAlbumViews'", ChatMediaVideoView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_2_view, "field 'mediaAlbumViews'", ChatMediaVideoView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_3_view, "field 'mediaAlbumViews'", ChatMediaVideoView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_4_view, "field 'mediaAlbumViews'", ChatMediaVideoView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaVideoViewHolder target = this.target;
    // A second unbind throws, so the binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oneLay = null;
    target.twoLay = null;
    target.mediaAlbumViews = null;
  }
}
