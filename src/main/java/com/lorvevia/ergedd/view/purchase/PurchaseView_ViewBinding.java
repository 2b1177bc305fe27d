/*
 * Connects PurchaseView's view fields to the inflated layout and wires its purchase button. The
 * constructor looks up each view by id and assigns it to the target's public fields, failing when
 * a required view is absent. unbind clears those fields and the button listener, and it may run
 * only once.
 */
package com.lorvevia.ergedd.view.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PurchaseView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private PurchaseView target;

    /**
     * Kept so unbind can detach the click listener from the purchase button.
     */
    private View view7f080875;

    @UiThread
    public PurchaseView_ViewBinding(PurchaseView target) {
        // Uses the target view itself as the root for the id lookups.
        this(target, target);
    }

    @UiThread
    public PurchaseView_ViewBinding(final PurchaseView target, View source) {
        this.target = target;

        target.parentLayout = Utils.findRequiredViewAsType(source, R.id.purchase_parent_layout, "field 'parentLayout'", RelativeLayout.class);
        target.vipStyleLayout = Utils.findRequiredViewAsType(source, R.id.vip_style_layout, "field 'vipStyleLayout'", LinearLayout.class);
        // One lookup serves both the purchaseOpenBtn field and the purchase() click.
        // DebouncingOnClickListener drops clicks that arrive before the next frame, so a quick
        // double tap calls purchase() once.
        view7f080875 = Utils.findRequiredView(source, R.id.purchase_open, "field 'purchaseOpenBtn' and method 'purchase'");
        target.purchaseOpenBtn = Utils.castView(view7f080875, R.id.purchase_open, "field 'purchaseOpenBtn'", LinearLayout.class);
        ((View) view7f080875).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.purchase();
            }
        });

        target.mFlPurchaseBack = Utils.findRequiredView(source, R.id.fl_purchase_back, "field 'mFlPurchaseBack'");
        target.mTvPurchaseText = Utils.findRequiredViewAsType(source, R.id.tv_purchase_text, "field 'mTvPurchaseText'", TextView.class);
        target.mTvContinueWatch = Utils.findRequiredViewAsType(source, R.id.tv_continue_watch, "field 'mTvContinueWatch'", TextView.class);
        target.mTvDownloadErgedd = Utils.findRequiredViewAsType(source, R.id.tv_download_ergedd, "field 'mTvDownloadErgedd'", TextView.class);
        target.mIvLabel = Utils.findRequiredViewAsType(source, R.id.iv_label, "field 'mIvLabel'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PurchaseView target = this.target;
        // Guards against clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentLayout = null;
        target.vipStyleLayout = null;
        target.purchaseOpenBtn = null;
        target.mFlPurchaseBack = null;
        target.mTvPurchaseText = null;
        target.mTvContinueWatch = null;
        target.mTvDownloadErgedd = null;
        target.mIvLabel = null;

        ((View) view7f080875).setOnClickListener(null);
        // Dropping the reference after removing the listener leaves nothing that unbind set up
        // still pointing at the button.
        view7f080875 = null;
    }
}
