/*
 * Looks up the views of a BBAiFragment's inflated layout and stores them in the fragment's public
 * fields, then clears those fields on unbind. The constructor must run on the UI thread with the
 * inflated root. Each lookup goes through Butter Knife's required-view helpers, which throw if an
 * id is missing or, for typed fields, the view is not of the expected class. bgImgView, netLay and
 * loadingView are fetched as plain Views with no cast.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BBAiFragment_ViewBinding implements Unbinder {
  public BBAiFragment target;

  @UiThread
  public BBAiFragment_ViewBinding(BBAiFragment target, View source) {
    this.target = target;

    target.bgImgView = Utils.findRequiredView(source, R.id.chatstart_bg_img, "field 'bgImgView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
    target.mRlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'mRlBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBAiFragment target = this.target;
    // unbind is single-use: target is nulled just below, so a second call fails here instead of
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binder holds no reference to
    // the fragment afterwards.
    this.target = null;

    target.bgImgView = null;
    target.mRecyclerView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
    target.mRlBg = null;
  }
}
