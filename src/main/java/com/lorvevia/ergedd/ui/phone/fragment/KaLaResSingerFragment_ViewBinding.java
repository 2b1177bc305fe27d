/*
 * Assigns the singer fragment's five view fields from the inflated layout by id, and clears them
 * on unbind, so the fragment can use them after ButterKnife.bind.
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

public class KaLaResSingerFragment_ViewBinding implements Unbinder {
  public KaLaResSingerFragment target;

  /**
   * Each lookup throws if fragment_kala_res_singer lacks that id or the view has the wrong type,
   * so binding fails fast instead of leaving a null field.
   */
  @UiThread
  public KaLaResSingerFragment_ViewBinding(KaLaResSingerFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kalaressinger_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaResSingerFragment target = this.target;
    // Clearing target first makes a repeated unbind throw, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
  }
}
