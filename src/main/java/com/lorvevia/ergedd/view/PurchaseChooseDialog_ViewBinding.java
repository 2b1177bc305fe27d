/*
 * Connects PurchaseChooseDialog's fields to views in its inflated layout. The constructor looks up
 * each id in the source view, checks its type and assigns it to the dialog, and it routes taps on
 * the close view to the dialog's close(). unbind() nulls those fields and detaches the click
 * listener, and a second call throws.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PurchaseChooseDialog_ViewBinding implements Unbinder {
    private PurchaseChooseDialog target;

    /**
     * Held so unbind() can remove the click listener it installed.
     */
    private View view7f080275;

    @UiThread
    public PurchaseChooseDialog_ViewBinding(PurchaseChooseDialog target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong class raises an error whose message includes the
        // quoted field description.
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.purchase_tab, "field 'mTabs'", RadioGroup.class);
        target.mCheapPrice = Utils.findRequiredViewAsType(source, R.id.cheap_price, "field 'mCheapPrice'", TextView.class);
        target.mOriginal = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'mOriginal'", TextView.class);
        target.mNormal = Utils.findRequiredViewAsType(source, R.id.normal_price, "field 'mNormal'", TextView.class);
        target.mNormalTitle = Utils.findRequiredViewAsType(source, R.id.normal_title, "field 'mNormalTitle'", TextView.class);
        target.mPayBtn = Utils.findRequiredViewAsType(source, R.id.go_pay_btn, "field 'mPayBtn'", Button.class);
        // A single lookup serves both the mCloseBtn field and the click hookup for close().
        view = Utils.findRequiredView(source, R.id.close, "field 'mCloseBtn' and method 'close'");
        target.mCloseBtn = Utils.castView(view, R.id.close, "field 'mCloseBtn'", ImageView.class);
        view7f080275 = view;
        // The debouncing listener suppresses rapid repeat taps, so close() is not run twice by a
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        target.mVipFreeTxt = Utils.findRequiredViewAsType(source, R.id.vip_free_txt, "field 'mVipFreeTxt'", RelativeLayout.class);
        target.mVipCheapTxt = Utils.findRequiredViewAsType(source, R.id.vip_cheap_txt, "field 'mVipCheapTxt'", RelativeLayout.class);
        target.mVipFreeRadio = Utils.findRequiredViewAsType(source, R.id.vip_free_layout, "field 'mVipFreeRadio'", RadioButton.class);
        target.mVipRadio = Utils.findRequiredViewAsType(source, R.id.vip_layout, "field 'mVipRadio'", RadioButton.class);
        target.tvFreeText = Utils.findRequiredViewAsType(source, R.id.tvFreeText, "field 'tvFreeText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PurchaseChooseDialog target = this.target;
        // Clearing the target first makes a repeated unbind fail loudly instead of nulling fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
        target.mCheapPrice = null;
        target.mOriginal = null;
        target.mNormal = null;
        target.mNormalTitle = null;
        target.mPayBtn = null;
        target.mCloseBtn = null;
        target.mVipFreeTxt = null;
        target.mVipCheapTxt = null;
        target.mVipFreeRadio = null;
        target.mVipRadio = null;
        target.tvFreeText = null;

        // Detaches the listener so the close view no longer holds a reference back to the dialog.
        view7f080275.setOnClickListener(null);
        view7f080275 = null;
    }
}
