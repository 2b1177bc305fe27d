/*
 * Assigns KaLaHotWorkFragment's list, status container, status image, status text and loading
 * spinner from the inflated layout into its public fields, and nulls them on unbind. Each lookup
 * goes through Butter Knife's required-view helpers, which throw if an id is missing or, for typed
 * fields, the view is not of the expected class. netLay and loadingView are fetched as plain
 * Views.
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

public class KaLaHotWorkFragment_ViewBinding implements Unbinder {
  public KaLaHotWorkFragment target;

  @UiThread
  public KaLaHotWorkFragment_ViewBinding(KaLaHotWorkFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kala_hot_work_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaHotWorkFragment target = this.target;
    // unbind is single-use: target is cleared below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, leaving the binder with no hold on
    // the fragment.
    this.target = null;

    target.mRecyclerView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
  }
}
