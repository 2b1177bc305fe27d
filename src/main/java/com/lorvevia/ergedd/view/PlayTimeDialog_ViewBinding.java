/*
 * Butter Knife binding for PlayTimeDialog. The constructor looks up each required view under a
 * root view and writes it into the dialog's public fields. It also wires the cancel and confirm
 * buttons to onCancelClick and onConfirmClick. unbind reverses this once.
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

import com.cncoderx.wheelview.Wheel3DView;
import com.lorvevia.ergedd.R;

public class PlayTimeDialog_ViewBinding implements Unbinder {
  private PlayTimeDialog target;

  /**
   * These views are kept apart from the target's fields so unbind can still remove their listeners
   * after the target reference is cleared.
   */
  private View cancelBtnClickView;
  private View confirmBtnClickView;

  @UiThread
  public PlayTimeDialog_ViewBinding(PlayTimeDialog target) {
    // Uses the decor view as the lookup root, so this works only after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayTimeDialog_ViewBinding(final PlayTimeDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong type, and the message
    // names the field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.playtime_title, "field 'titleView'", TextView.class);
    target.selectLay = Utils.findRequiredView(source, R.id.playtime_select_lay, "field 'selectLay'");
    target.timeBoxView = Utils.findRequiredViewAsType(source, R.id.playtime_time_box, "field 'timeBoxView'", RecyclerView.class);
    target.customLay = Utils.findRequiredView(source, R.id.playtime_custom_lay, "field 'customLay'");
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.playtime_picker_view, "field 'pickerView'", Wheel3DView.class);
    view = Utils.findRequiredView(source, R.id.playtime_btn_cancel, "field 'cancelBtnView' and method 'onCancelClick'");
    target.cancelBtnView = view;
    cancelBtnClickView = view;
    // Butter Knife's debouncing listener ignores a click that follows another too quickly, which
    // stops double confirms and cancels.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.playtime_btn_confirm, "field 'confirmBtnView' and method 'onConfirmClick'");
    target.confirmBtnView = view;
    confirmBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayTimeDialog target = this.target;
    // A second unbind throws rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.selectLay = null;
    target.timeBoxView = null;
    target.customLay = null;
    target.pickerView = null;
    target.cancelBtnView = null;
    target.confirmBtnView = null;

    cancelBtnClickView.setOnClickListener(null);
    cancelBtnClickView = null;
    confirmBtnClickView.setOnClickListener(null);
    confirmBtnClickView = null;
  }
}
