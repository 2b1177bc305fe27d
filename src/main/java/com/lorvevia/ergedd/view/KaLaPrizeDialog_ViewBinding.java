/*
 * Connects KaLaPrizeDialog to its layout: finds the picture view and wires the close and main
 * buttons to onCloseClicked and onBtnClicked, and unbind undoes all of it. Every lookup is
 * required, so binding must happen after the dialog's content is set.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class KaLaPrizeDialog_ViewBinding implements Unbinder {
  private KaLaPrizeDialog target;

  private View view7f08061f;

  private View view7f08061e;

  @UiThread
  public KaLaPrizeDialog_ViewBinding(KaLaPrizeDialog target) {
    // Searches the whole dialog window, so the dialog's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KaLaPrizeDialog_ViewBinding(final KaLaPrizeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is missing, naming the field
    // or method given in this message.
    target.imgView = Utils.findRequiredViewAsType(source, R.id.kalaprize_img, "field 'imgView'", CornerImageView.class);
    view = Utils.findRequiredView(source, R.id.kalaprize_close, "method 'onCloseClicked'");
    view7f08061f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.kalaprize_btn, "method 'onBtnClicked'");
    view7f08061e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaPrizeDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgView = null;

    view7f08061f.setOnClickListener(null);
    view7f08061f = null;
    view7f08061e.setOnClickListener(null);
    view7f08061e = null;
  }
}
