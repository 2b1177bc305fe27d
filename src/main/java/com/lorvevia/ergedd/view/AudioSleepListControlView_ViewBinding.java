/*
 * Looks up the three views that AudioSleepListControlView needs by id, stores them in its fields,
 * and sends clicks on rlContent to close(). unbind clears those fields and the click listener
 * again; a missing view makes the required lookups throw.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioSleepListControlView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AudioSleepListControlView target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View view2131232956;

  @UiThread
  public AudioSleepListControlView_ViewBinding(AudioSleepListControlView target, View source) {
    this.target = target;

    View view;
    target.mAudioList = Utils.findRequiredViewAsType(source, R.id.rv_fragment_audio_list, "field 'mAudioList'", RecyclerView.class);
    target.mListTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'mListTitleTv'", TextView.class);
    target.mTvAudioNum = Utils.findRequiredViewAsType(source, R.id.tv_audio_num, "field 'mTvAudioNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlContent, "method 'close'");
    view2131232956 = view;
    // The debouncing listener ignores a repeat click that follows right after another, so a double
    // tap doesn't call close twice.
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
    AudioSleepListControlView target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioList = null;
    target.mListTitleTv = null;
    target.mTvAudioNum = null;

    view2131232956.setOnClickListener(null);
    view2131232956 = null;
  }
}
