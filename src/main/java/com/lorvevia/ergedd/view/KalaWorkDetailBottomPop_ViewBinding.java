/*
 * Binds KalaWorkDetailBottomPop to its layout: stores the save row, save icon, save text and
 * delete row in the dialog's public fields, and wires the save, delete, cancel, empty and share
 * views to their handlers through DebouncingOnClickListener. unbind clears those fields and
 * detaches all five click listeners, so afterwards the dialog's view fields are null.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class KalaWorkDetailBottomPop_ViewBinding implements Unbinder {
  private KalaWorkDetailBottomPop target;

  private View view7f080c47;

  private View view7f080c45;

  private View view7f080203;

  private View view7f080339;

  private View view7f080c49;

  @UiThread
  public KalaWorkDetailBottomPop_ViewBinding(KalaWorkDetailBottomPop target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KalaWorkDetailBottomPop_ViewBinding(final KalaWorkDetailBottomPop target, View source) {
    this.target = target;

    View view;
    // The save row both fills saveLay and receives clicks, so onSaveClicked gets the row itself as
    // its view argument.
    view = Utils.findRequiredView(source, R.id.workdetail_save_lay, "field 'saveLay' and method 'onSaveClicked'");
    target.saveLay = view;
    view7f080c47 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked(p0);
      }
    });
    // The icon and text are looked up with a type check, so a view of another class under these
    // ids throws here instead of failing later at setEnabled or setTextColor.
    target.saveImImageView = Utils.findRequiredViewAsType(source, R.id.workdetail_save_img, "field 'saveImImageView'", ImageView.class);
    target.saveTextView = Utils.findRequiredViewAsType(source, R.id.workdetail_save_txt, "field 'saveTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.workdetail_delete_lay, "field 'deleteLay' and method 'onDeleteClicked'");
    target.deleteLay = view;
    view7f080c45 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    view7f080203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty, "method 'empty'");
    view7f080339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.empty();
      }
    });
    // The share view is wired but not stored in a dialog field; only its reference here is kept,
    // for unbind.
    view = Utils.findRequiredView(source, R.id.workdetail_share_lay, "method 'onShareClicked'");
    view7f080c49 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KalaWorkDetailBottomPop target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before the listeners are detached; dialog code that touches saveLay or
    // the other fields after unbind meets null.
    target.saveLay = null;
    target.saveImImageView = null;
    target.saveTextView = null;
    target.deleteLay = null;

    view7f080c47.setOnClickListener(null);
    view7f080c47 = null;
    view7f080c45.setOnClickListener(null);
    view7f080c45 = null;
    view7f080203.setOnClickListener(null);
    view7f080203 = null;
    view7f080339.setOnClickListener(null);
    view7f080339 = null;
    view7f080c49.setOnClickListener(null);
    view7f080c49 = null;
  }
}
