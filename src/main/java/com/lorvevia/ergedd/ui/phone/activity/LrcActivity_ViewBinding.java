/*
 * Connects LrcActivity to its layout. The constructor looks up 23 views by id, stores them in the
 * activity's fields, then attaches click handlers to the back and shield views that call
 * backClicked and shieldBtnClick. unbind undoes both steps by nulling the fields and detaching the
 * two listeners. The constructor needs the inflated root view and the UI thread, and unbind must
 * be called at most once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.AudioRecommendView;
import com.lorvevia.ergedd.view.audio.IndicatorSeekBar;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;

public class LrcActivity_ViewBinding implements Unbinder {
  public LrcActivity target;

  /**
   * Kept so that unbind can remove the back listener. That listener captures target, so the
   * activity stays reachable from the view until the listener is detached.
   */
  public View viewBack;

  /**
   * Plays the same role for the shield view and its shieldBtnClick listener.
   */
  public View viewShield;

  @UiThread
  public LrcActivity_ViewBinding(final LrcActivity target, View source) {
    this.target = target;

    // One local serves both click views; each view is also saved in its own field before its
    // listener is set.
    View view;
    target.bg = Utils.findRequiredViewAsType(source, R.id.lrc_bg, "field 'bg'", ImageView.class);
    // lrcAcView and loading are found with findRequiredView and no type, so they stay plain View.
    // The other fields are cast to the type passed in.
    target.lrcAcView = Utils.findRequiredView(source, R.id.lrc_activity_view, "field 'lrcAcView'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.audio_player_progress, "field 'seekBar'", SeekBar.class);
    target.currentTextView = Utils.findRequiredViewAsType(source, R.id.progress_current, "field 'currentTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.progress_total, "field 'totalTextView'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading_view, "field 'loading'");
    target.mAudioPlayerNext = Utils.findRequiredViewAsType(source, R.id.audio_player_next, "field 'mAudioPlayerNext'", ImageView.class);
    target.mAudioPlayerPrev = Utils.findRequiredViewAsType(source, R.id.audio_player_prev, "field 'mAudioPlayerPrev'", ImageView.class);
    target.mAudioPlayerStop = Utils.findRequiredViewAsType(source, R.id.audio_player_play, "field 'mAudioPlayerStop'", ImageView.class);
    target.mAudioPlayerModeImage = Utils.findRequiredViewAsType(source, R.id.audio_player_mode, "field 'mAudioPlayerModeImage'", ImageView.class);
    target.mAudioPlayerTimeControlImage = Utils.findRequiredViewAsType(source, R.id.audio_player_limit, "field 'mAudioPlayerTimeControlImage'", ImageView.class);
    target.mTimeControlLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll, "field 'mTimeControlLayout'", RelativeLayout.class);
    target.mRecommenView = Utils.findRequiredViewAsType(source, R.id.recommend_container, "field 'mRecommenView'", AudioRecommendView.class);
    target.mPlayList = Utils.findRequiredViewAsType(source, R.id.audio_play_list, "field 'mPlayList'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.mTopView = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopView'", RelativeLayout.class);
    target.alarmSeekBar = Utils.findRequiredViewAsType(source, R.id.alarm_seek_bar, "field 'alarmSeekBar'", IndicatorSeekBar.class);
    target.audioConfirmBtn = Utils.findRequiredViewAsType(source, R.id.audio_btn_confirm, "field 'audioConfirmBtn'", TextView.class);
    target.mFavoriteIv = Utils.findRequiredViewAsType(source, R.id.add_favorite_iv, "field 'mFavoriteIv'", ImageView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    target.progressDownload = Utils.findRequiredViewAsType(source, R.id.progressDownload, "field 'progressDownload'", AudioProgressBar.class);
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.pbDownload, "field 'pbDownload'", ProgressBar.class);
    // The description string names the method, so a missing back view fails with a message that
    // points at backClicked.
    view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    viewBack = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable post runs on the main
    // thread, so fast repeated taps do not each call backClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_player_shield, "method 'shieldBtnClick'");
    viewShield = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shieldBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LrcActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails at the check above instead of
    // running against an unbound activity.
    this.target = null;

    target.bg = null;
    target.lrcAcView = null;
    target.seekBar = null;
    target.currentTextView = null;
    target.totalTextView = null;
    target.title = null;
    target.loading = null;
    target.mAudioPlayerNext = null;
    target.mAudioPlayerPrev = null;
    target.mAudioPlayerStop = null;
    target.mAudioPlayerModeImage = null;
    target.mAudioPlayerTimeControlImage = null;
    target.mTimeControlLayout = null;
    target.mRecommenView = null;
    target.mPlayList = null;
    target.share = null;
    target.mTopView = null;
    target.alarmSeekBar = null;
    target.audioConfirmBtn = null;
    target.mFavoriteIv = null;
    target.ivDownload = null;
    target.progressDownload = null;
    target.pbDownload = null;

    // The listeners are detached before the view references are dropped; after that, clicks on
    // back or shield no longer reach the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShield.setOnClickListener(null);
    viewShield = null;
  }
}
