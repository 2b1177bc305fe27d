/*
 * Assigns ChatStarActivity's six annotated view fields from views found under source, and unbind
 * clears them again. No click handlers are set, so unbind only nulls fields.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChatStarActivity_ViewBinding implements Unbinder {
  public ChatStarActivity target;

  @UiThread
  public ChatStarActivity_ViewBinding(ChatStarActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the view is absent, so a layout
    // missing any of these ids fails here rather than later.
    target.bgImgView = Utils.findRequiredView(source, R.id.chatstart_bg_img, "field 'bgImgView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatStarActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgImgView = null;
    target.mRecyclerView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
  }
}
