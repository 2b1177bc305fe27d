/*
 * Finds the record screen's list, empty-state layout, error image, progress bar and content area
 * under the given root. Each one is stored in the matching VipRecordActivity field, and the lookup
 * fails if an id is missing or a view has another type. No listeners are set, so unbind only
 * clears the five fields and the target; it can run once, and a later call throws
 * IllegalStateException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipRecordActivity_ViewBinding implements Unbinder {
  public VipRecordActivity target;

  @UiThread
  public VipRecordActivity_ViewBinding(VipRecordActivity target, View source) {
    this.target = target;

    target.vipRecordRecyclerview = Utils.findRequiredViewAsType(source, R.id.vip_record_recyclerview, "field 'vipRecordRecyclerview'", RecyclerView.class);
    target.vipRecordNoContent = Utils.findRequiredViewAsType(source, R.id.vip_record_noContent, "field 'vipRecordNoContent'", LinearLayout.class);
    target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.vipRecordContent = Utils.findRequiredViewAsType(source, R.id.vip_record_content, "field 'vipRecordContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what lets the null check above catch a repeated
    // unbind.
    this.target = null;

    target.vipRecordRecyclerview = null;
    target.vipRecordNoContent = null;
    target.imgNetworkErrorDefault = null;
    target.pbarNetworkErrorLoading = null;
    target.vipRecordContent = null;
  }
}
