package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CopyRightDialog_ViewBinding implements Unbinder {
  private CopyRightDialog target;

  @UiThread
  public CopyRightDialog_ViewBinding(CopyRightDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CopyRightDialog_ViewBinding(CopyRightDialog target, View source) {
    this.target = target;

    // No click listener is set here; the dialog attaches its own in initData.
    target.btnView = Utils.findRequiredView(source, R.id.warn_copyright_btn, "field 'btnView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CopyRightDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnView = null;
  }
}
