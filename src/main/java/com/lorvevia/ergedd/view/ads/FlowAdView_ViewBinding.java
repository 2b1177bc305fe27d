/*
 * Binds the six annotated view fields of FlowAdView to their ids in the inflated layout and clears
 * them on unbind, which may run only once. Utils.findRequiredViewAsType throws when a view is
 * missing or has another type.
 */
package com.lorvevia.ergedd.view.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.RoundCornerNetworkImageView;

public class FlowAdView_ViewBinding implements Unbinder {
    private FlowAdView target;

    @UiThread
    public FlowAdView_ViewBinding(FlowAdView target) {
        // Uses the target view itself as the root of the id lookups.
        this(target, target);
    }

    @UiThread
    public FlowAdView_ViewBinding(FlowAdView target, View source) {
        this.target = target;

        target.mEnterBtn = Utils.findRequiredViewAsType(source, R.id.ad_enter_btn, "field 'mEnterBtn'", LinearLayout.class);
        target.mAdCloseBtn = Utils.findRequiredViewAsType(source, R.id.ad_close_icon, "field 'mAdCloseBtn'", ImageView.class);
        // ad_icon is looked up as a RoundCornerNetworkImageView, so the layout must declare that
        // type for it.
        target.mAdIcon = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'mAdIcon'", RoundCornerNetworkImageView.class);
        target.mAdTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'mAdTitle'", TextView.class);
        target.mAdActionTv = Utils.findRequiredViewAsType(source, R.id.ad_action_tv, "field 'mAdActionTv'", TextView.class);
        target.flwoAdLayout = Utils.findRequiredViewAsType(source, R.id.flwo_ad_layout, "field 'flwoAdLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FlowAdView target = this.target;
        // A second call fails here. target is nulled before the fields, so the cleared state is
        // recorded first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEnterBtn = null;
        target.mAdCloseBtn = null;
        target.mAdIcon = null;
        target.mAdTitle = null;
        target.mAdActionTv = null;
        target.flwoAdLayout = null;
    }
}
