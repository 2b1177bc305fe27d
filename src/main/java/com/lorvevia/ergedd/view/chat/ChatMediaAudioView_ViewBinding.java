/*
 * Fills the title and duration text fields of a ChatMediaAudioView from views under a source root,
 * and nulls them on unbind.
 */
package com.lorvevia.ergedd.view.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChatMediaAudioView_ViewBinding implements Unbinder {
  private ChatMediaAudioView target;

  @UiThread
  public ChatMediaAudioView_ViewBinding(ChatMediaAudioView target) {
    // Searching from the view itself works because init inflates the item layout into it before
    // binding.
    this(target, target);
  }

  @UiThread
  public ChatMediaAudioView_ViewBinding(ChatMediaAudioView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_item_1_title, "field 'titleView'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.viewchatmediaaudio_item_1_duration_title, "field 'durationView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMediaAudioView target = this.target;
    // Throws when unbind is called again after the fields were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.durationView = null;
  }
}
