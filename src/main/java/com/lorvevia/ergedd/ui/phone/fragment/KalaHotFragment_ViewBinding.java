/*
 * Connects KalaHotFragment's view fields to views in its inflated layout. The constructor looks up
 * each id in source and assigns the matching field, and unbind sets those fields back to null,
 * which it can do only once.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class KalaHotFragment_ViewBinding implements Unbinder {
  private KalaHotFragment target;

  @UiThread
  public KalaHotFragment_ViewBinding(KalaHotFragment target, View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain each of these ids with a view of the
    // matching type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kalahot_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KalaHotFragment target = this.target;
    // Clearing target first makes a second unbind call throw this exception instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
  }
}
