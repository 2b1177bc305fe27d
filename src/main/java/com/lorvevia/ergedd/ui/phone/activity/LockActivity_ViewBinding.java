/*
 * Binds the ten view fields of LockActivity from a source view by their layout ids and clears them
 * again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails when a view
 * is missing or has the wrong type. Unbinding nulls the fields and drops the target reference, so
 * a binding can be cleared only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.lock.SlidingFinishLayout;

public class LockActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. This marks the binding as cleared and makes a second unbind throw.
   */
  public LockActivity target;

  @UiThread
  public LockActivity_ViewBinding(LockActivity target, View source) {
    this.target = target;

    target.tvLockTime = Utils.findRequiredViewAsType(source, R.id.lock_time, "field 'tvLockTime'", TextView.class);
    target.tvLockDate = Utils.findRequiredViewAsType(source, R.id.lock_date, "field 'tvLockDate'", TextView.class);
    target.vLockRoot = Utils.findRequiredViewAsType(source, R.id.lock_root, "field 'vLockRoot'", SlidingFinishLayout.class);
    target.mAudioPlayerModeImage = Utils.findRequiredViewAsType(source, R.id.audio_player_mode, "field 'mAudioPlayerModeImage'", ImageView.class);
    target.mAudioPlayerNext = Utils.findRequiredViewAsType(source, R.id.audio_player_next, "field 'mAudioPlayerNext'", ImageView.class);
    target.mAudioPlayerPrev = Utils.findRequiredViewAsType(source, R.id.audio_player_prev, "field 'mAudioPlayerPrev'", ImageView.class);
    target.mAudioPlayerStop = Utils.findRequiredViewAsType(source, R.id.audio_player_play, "field 'mAudioPlayerStop'", ImageView.class);
    target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'mAudioImg'", RoundedImageView.class);
    target.mAudioPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioPlayerName'", TextView.class);
    target.mBlurBg = Utils.findRequiredViewAsType(source, R.id.blur, "field 'mBlurBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockActivity target = this.target;
    // A second call finds the target already null and throws IllegalStateException instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be garbage-collected even if the activity object is still
    // referenced.
    target.tvLockTime = null;
    target.tvLockDate = null;
    target.vLockRoot = null;
    target.mAudioPlayerModeImage = null;
    target.mAudioPlayerNext = null;
    target.mAudioPlayerPrev = null;
    target.mAudioPlayerStop = null;
    target.mAudioImg = null;
    target.mAudioPlayerName = null;
    target.mBlurBg = null;
  }
}
