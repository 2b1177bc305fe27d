/*
 * Connects AiChatWatchListActivity's five view fields to the views with matching ids under a given
 * root, and unbind sets them back to null. Each lookup fails at once if the id is missing or, for
 * the typed fields, the view has the wrong class. unbind may run once, because a second call finds
 * target already cleared and throws.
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

public class AiChatWatchListActivity_ViewBinding implements Unbinder {
  private AiChatWatchListActivity target;

  @UiThread
  public AiChatWatchListActivity_ViewBinding(AiChatWatchListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AiChatWatchListActivity target = this.target;
    // Clearing this.target on the next line makes every later call fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
  }
}
