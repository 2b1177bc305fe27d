/*
 * Binds the views of the KaLaWorkActivity layout into the activity and later releases them. The
 * constructor looks up each required view by id in source and stores it in the activity's fields.
 * It also attaches debounced click listeners that send taps on the go-to-song view and on the top
 * bar's left action image to the activity. unbind must run once, after binding, and undoes both
 * steps.
 */
package com.lorvevia.ergedd.ui.phone.activity;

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

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaWorkActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  public KaLaWorkActivity target;

  /**
   * Kept so unbind can detach the listener set on this view, since the activity holds no field for
   * it; backClickView is kept for the same reason.
   */
  public View goToSongClickView;

  public View backClickView;

  @UiThread
  public KaLaWorkActivity_ViewBinding(final KaLaWorkActivity target, View source) {
    this.target = target;

    View view;
    target.titleBarView = Utils.findRequiredView(source, R.id.title_top_bar, "field 'titleBarView'");
    target.userLay = Utils.findRequiredView(source, R.id.kalamywork_user_lay, "field 'userLay'");
    target.userPhotoView = Utils.findRequiredViewAsType(source, R.id.kalamywork_user_photo, "field 'userPhotoView'", CircleImageView.class);
    target.vipView = Utils.findRequiredViewAsType(source, R.id.kalamywork_user_vip_circle, "field 'vipView'", ImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.kalamywork_user_title, "field 'userNameView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kalamywork_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.kalamywork_loading_lay, "field 'mLoadingView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.kalamywork_empty_lay, "field 'mEmptyView'");
    target.mErrorView = Utils.findRequiredView(source, R.id.kalamywork_error_lay, "field 'mErrorView'");
    // findRequiredView throws if the id is missing from source and names the binding from the
    // description string, so a layout that lacks either clickable view fails at bind time rather
    // than on the first tap.
    view = Utils.findRequiredView(source, R.id.kalamywork_goto_song, "method 'onGoToSong'");
    goToSongClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.topbar_left_action_image, "method 'onBackClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaWorkActivity target = this.target;
    // Without this check a second call would reach goToSongClickView after it had been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
    target.userLay = null;
    target.userPhotoView = null;
    target.vipView = null;
    target.userNameView = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mErrorView = null;

    // Removing the listeners leaves these views with no listener object that refers to the
    // activity.
    goToSongClickView.setOnClickListener(null);
    goToSongClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
