/*
 * Looks up the tab layout and indicator strip of a CommonNavCenterView by id from a source view
 * and assigns them to its public fields; unbind nulls both and is allowed only once.
 */
package com.lorvevia.ergedd.view.nav;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStrip;

public class CommonNavCenterView_ViewBinding implements Unbinder {
    private CommonNavCenterView target;

    @UiThread
    public CommonNavCenterView_ViewBinding(CommonNavCenterView target) {
        // Passing the target as its own source searches its inflated children for the ids.
        this(target, target);
    }

    @UiThread
    public CommonNavCenterView_ViewBinding(CommonNavCenterView target, View source) {
        this.target = target;

        // Throws at bind time if either id is missing or has an unexpected view class.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_top_bar, "field 'mTabLayout'", CustomSmartTabLayout.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.smart_indicator, "field 'mIndicator'", CustomSmartTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonNavCenterView target = this.target;
        // Unbinding twice throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mIndicator = null;
    }
}
