/*
 * Fills the fragment's five view fields from the inflated layout by id, and nulls them again on
 * unbind, so the fragment can use them after ButterKnife.bind.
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

public class KaLaRecWorkFragment_ViewBinding implements Unbinder {
  public KaLaRecWorkFragment target;

  /**
   * Each lookup throws if the layout lacks that id or the view is not of the expected type, so
   * fragment_kala_rec_work must contain all five views.
   */
  @UiThread
  public KaLaRecWorkFragment_ViewBinding(KaLaRecWorkFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kala_rec_work_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaRecWorkFragment target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
  }
}
