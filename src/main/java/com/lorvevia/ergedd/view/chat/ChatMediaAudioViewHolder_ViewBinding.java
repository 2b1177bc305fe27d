/*
 * Collects the four audio row views of a ChatMediaAudioViewHolder from a source view into its
 * array, and clears that array on unbind. Each lookup throws if the id is absent or holds another
 * view type, so a successful bind yields four views.
 */
package com.lorvevia.ergedd.view.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChatMediaAudioViewHolder_ViewBinding implements Unbinder {
  private ChatMediaAudioViewHolder target;

  @UiThread
  public ChatMediaAudioViewHolder_ViewBinding(ChatMediaAudioViewHolder target, View source) {
    this.target = target;

    // Array order follows ids 1 to 4, which the holder relies on to map list positions to rows.
    target.mediaAudioViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_1_view, "field 'mediaAudioViews'", ChatMediaAudioView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_2_view, "field 'mediaAudioViews'", ChatMediaAudioView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_3_view, "field 'mediaAudioViews'", ChatMediaAudioView.class), 
        Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_4_view, "field 'mediaAudioViews'", ChatMediaAudioView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaAudioViewHolder target = this.target;
    // A second unbind throws instead of running on a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaAudioViews = null;
  }
}
