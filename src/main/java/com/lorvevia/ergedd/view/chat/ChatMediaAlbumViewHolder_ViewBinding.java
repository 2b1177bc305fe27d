/*
 * Binds ChatMediaAlbumViewHolder's views: the constructor finds the two row layouts and four album
 * cells inside the source view and stores them in the holder's fields, and unbind clears those
 * fields.
 */
package com.lorvevia.ergedd.view.chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChatMediaAlbumViewHolder_ViewBinding implements Unbinder {
  private ChatMediaAlbumViewHolder target;

  @UiThread
  public ChatMediaAlbumViewHolder_ViewBinding(ChatMediaAlbumViewHolder target, View source) {
    this.target = target;

    target.oneLay = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_one_lay, "field 'oneLay'", LinearLayout.class);
    target.twoLay = Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_two_lay, "field 'twoLay'", LinearLayout.class);
    // The four cells go into the array in id order 1 to 4, matching the indexes renderItem uses;
    // findRequiredViewAsType fails instead of returning null when a view is missing.
    target.mediaAlbumViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_1_view, "field 'mediaAlbumViews'", ChatMediaAlbumView.class),
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_2_view, "field 'mediaAlbumViews'", ChatMediaAlbumView.class),
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_3_view, "field 'mediaAlbumViews'", ChatMediaAlbumView.class),
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaalbum_4_view, "field 'mediaAlbumViews'", ChatMediaAlbumView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaAlbumViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oneLay = null;
    target.twoLay = null;
    target.mediaAlbumViews = null;
  }
}
