/*
 * Connects the activity's view fields to the inflated layout and attaches debounced click
 * listeners that forward to onDeleteAllClick and selectAllClick. The constructor looks up each
 * view by id and fails when a required view is absent. unbind reverses this by nulling the fields
 * and removing both listeners. A second call to unbind throws IllegalStateException, because the
 * first call clears target.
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

public class DownloadVideoActivity_ViewBinding implements Unbinder {
  public DownloadVideoActivity target;

  /**
   * Kept so unbind can remove the listener added here; selectAllView serves the same purpose.
   */
  public View deleteView;

  public View selectAllView;

  @UiThread
  public DownloadVideoActivity_ViewBinding(final DownloadVideoActivity target, View source) {
    this.target = target;
    View view;
    // The description names the field and method for the error message raised if the id is not
    // found in source.
    view = Utils.findRequiredView(source, R.id.tv_profile_delete, "field 'mDeleteText' and method 'onDeleteAllClick'");
    target.mDeleteText = Utils.castView(view, R.id.tv_profile_delete, "field 'mDeleteText'", TextView.class);
    this.deleteView = view;
    // DebouncingOnClickListener filters rapid repeat clicks; the activity's bindListeners later
    // puts its own listener on this same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_select_all, "field 'mSelectAllText' and method 'selectAllClick'");
    target.mSelectAllText = Utils.castView(view, R.id.tv_profile_select_all, "field 'mSelectAllText'", TextView.class);
    this.selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectAllClick();
      }
    });
    // Views declared as plain View are taken without a cast; the others are checked against their
    // field's type.
    target.mEditLayout = Utils.findRequiredView(source, R.id.rlayout_profile_edit_frame, "field 'mEditLayout'");
    target.mRvDownloadList = Utils.findRequiredViewAsType(source, R.id.rv_profile_download_list, "field 'mRvDownloadList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topbar_title, "field 'topTitle'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.tv_profile_edit, "field 'mEditText'", ImageView.class);
    target.mCompleteBtn = Utils.findRequiredViewAsType(source, R.id.tv_profile_edit_complete, "field 'mCompleteBtn'", TextView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_list_empty_reminder, "field 'mEmptyHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadVideoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.mDeleteText = null;
      target.mSelectAllText = null;
      target.mEditLayout = null;
      target.mRvDownloadList = null;
      target.emptyView = null;
      target.topTitle = null;
      target.mEditText = null;
      target.mCompleteBtn = null;
      target.mEmptyHint = null;
      // Only the two views that received listeners are reset here; the other views had nothing
      // attached by the binding.
      this.deleteView.setOnClickListener(null);
      this.deleteView = null;
      this.selectAllView.setOnClickListener(null);
      this.selectAllView = null;
    }
  }
}
