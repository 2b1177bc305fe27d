/*
 * Fills the four view fields of AudioPlayListControlView from the inflated layout by id and routes
 * taps on rlContent to its close(). unbind clears those fields and the listener again.
 * findRequiredView and findRequiredViewAsType throw if an id is missing or has the wrong type, so
 * the layout must contain all five views.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioPlayListControlView_ViewBinding implements Unbinder {
  private AudioPlayListControlView target;

  private View rlContentView;

  @UiThread
  public AudioPlayListControlView_ViewBinding(final AudioPlayListControlView target, View source) {
    this.target = target;

    View view;
    target.mAudioList = Utils.findRequiredViewAsType(source, R.id.rv_fragment_audio_list, "field 'mAudioList'", RecyclerView.class);
    target.mAudioPlayerModeImage = Utils.findRequiredViewAsType(source, R.id.audio_player_mode, "field 'mAudioPlayerModeImage'", ImageView.class);
    target.mAudioModeDesTv = Utils.findRequiredViewAsType(source, R.id.audio_mode_des_tv, "field 'mAudioModeDesTv'", TextView.class);
    target.mListTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'mListTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlContent, "method 'close'");
    rlContentView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap calls close() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayListControlView target = this.target;
    // A second unbind throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioList = null;
    target.mAudioPlayerModeImage = null;
    target.mAudioModeDesTv = null;
    target.mListTitleTv = null;

    // Removing the listener stops the root view from holding on to the dialog after unbinding.
    rlContentView.setOnClickListener(null);
    rlContentView = null;
  }
}
