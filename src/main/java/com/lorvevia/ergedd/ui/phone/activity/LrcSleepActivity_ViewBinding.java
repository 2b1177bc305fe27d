/*
 * Connects LrcSleepActivity to its layout in the same way as LrcActivity_ViewBinding, but with a
 * different set of views. It binds 18 fields, including the root layout, mTitle and a RecyclerView
 * of recommended albums, plus a single click handler on the back view that calls backClicked.
 * unbind nulls every field and removes that handler, and it may run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.audio.IndicatorSeekBar;

public class LrcSleepActivity_ViewBinding implements Unbinder {
  public LrcSleepActivity target;

  /**
   * Held only so that unbind can detach the back listener, which captures target.
   */
  public View viewBack;

  @UiThread
  public LrcSleepActivity_ViewBinding(final LrcSleepActivity target, View source) {
    this.target = target;

    View view;
    // Every id must be present in source; construction stops with an exception at the first one
    // that is missing.
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.lrc_bg, "field 'bg'", ImageView.class);
    target.lrcAcView = Utils.findRequiredView(source, R.id.lrc_activity_view, "field 'lrcAcView'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.audio_player_progress, "field 'seekBar'", SeekBar.class);
    target.currentTextView = Utils.findRequiredViewAsType(source, R.id.progress_current, "field 'currentTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.progress_total, "field 'totalTextView'", TextView.class);
    // Here the R.id.title view is bound to mTitle, whereas LrcActivity_ViewBinding binds the same
    // id to a field named title.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading_view, "field 'loading'");
    target.mAudioPlayerNext = Utils.findRequiredViewAsType(source, R.id.audio_player_next, "field 'mAudioPlayerNext'", ImageView.class);
    target.mAudioPlayerPrev = Utils.findRequiredViewAsType(source, R.id.audio_player_prev, "field 'mAudioPlayerPrev'", ImageView.class);
    target.mAudioPlayerStop = Utils.findRequiredViewAsType(source, R.id.audio_player_play, "field 'mAudioPlayerStop'", ImageView.class);
    target.mAudioPlayerModeImage = Utils.findRequiredViewAsType(source, R.id.audio_player_mode, "field 'mAudioPlayerModeImage'", ImageView.class);
    target.mAudioPlayerTimeControlImage = Utils.findRequiredViewAsType(source, R.id.audio_player_limit, "field 'mAudioPlayerTimeControlImage'", ImageView.class);
    target.mTimeControlLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll, "field 'mTimeControlLayout'", RelativeLayout.class);
    target.mTopView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopView'", RelativeLayout.class);
    target.alarmSeekBar = Utils.findRequiredViewAsType(source, R.id.alarm_seek_bar, "field 'alarmSeekBar'", IndicatorSeekBar.class);
    target.audioConfirmBtn = Utils.findRequiredViewAsType(source, R.id.audio_btn_confirm, "field 'audioConfirmBtn'", TextView.class);
    // It is cast like the other fields, so binding fails if rlv_recommend_album is not a
    // RecyclerView.
    target.mRlvRecommendAlbum = Utils.findRequiredViewAsType(source, R.id.rlv_recommend_album, "field 'mRlvRecommendAlbum'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    viewBack = view;
    // Debounced like the other back handler, so quick repeated taps do not each reach backClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LrcSleepActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.mRlRoot = null;
    target.bg = null;
    target.lrcAcView = null;
    target.seekBar = null;
    target.currentTextView = null;
    target.totalTextView = null;
    target.mTitle = null;
    target.loading = null;
    target.mAudioPlayerNext = null;
    target.mAudioPlayerPrev = null;
    target.mAudioPlayerStop = null;
    target.mAudioPlayerModeImage = null;
    target.mAudioPlayerTimeControlImage = null;
    target.mTimeControlLayout = null;
    target.mTopView = null;
    target.alarmSeekBar = null;
    target.audioConfirmBtn = null;
    target.mRlvRecommendAlbum = null;

    // Removing the listener ends the view's hold on the activity through the captured target.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
