/*
 * Binds a ChatMediaAudioAlbumViewHolder to views found under a source view, and clears those
 * references again on unbind. The constructor looks up two row layouts and six album views by id,
 * and each lookup throws if the view is missing or of the wrong type. unbind nulls the same fields
 * and may run only once per binding.
 */
package com.lorvevia.ergedd.view.chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChatMediaAudioAlbumViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private ChatMediaAudioAlbumViewHolder target;

  @UiThread
  public ChatMediaAudioAlbumViewHolder_ViewBinding(ChatMediaAudioAlbumViewHolder target,
      View source) {
    this.target = target;

    target.oneLay = Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_one_lay, "field 'oneLay'", LinearLayout.class);
    target.twoLay = Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_two_lay, "field 'twoLay'", LinearLayout.class);
    // The six album views are gathered in id order 1 to 6, so array element i is the view with id
    // suffix i+1. Every lookup is required, so the array holds six views when construction
    // succeeds.
    target.mediaAlbumViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_1_view, "field 'mediaAlbumViews'", ChatMediaAudioAlbumView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_2_view, "field 'mediaAlbumViews'", ChatMediaAudioAlbumView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_3_view, "field 'mediaAlbumViews'", ChatMediaAudioAlbumView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_4_view, "field 'mediaAlbumViews'", ChatMediaAudioAlbumView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_5_view, "field 'mediaAlbumViews'", ChatMediaAudioAlbumView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudioalbum_6_view, "field 'mediaAlbumViews'", ChatMediaAudioAlbumView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaAudioAlbumViewHolder target = this.target;
    // A second unbind call fails here instead of touching a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oneLay = null;
    target.twoLay = null;
    target.mediaAlbumViews = null;
  }
}
