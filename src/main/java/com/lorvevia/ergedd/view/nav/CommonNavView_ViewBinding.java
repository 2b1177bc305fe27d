/*
 * Looks up the tab layout and indicator strip of a CommonNavView by id from a source view and
 * writes them into its public fields; unbind clears both and can run only once.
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

public class CommonNavView_ViewBinding implements Unbinder {
    private CommonNavView target;

    @UiThread
    public CommonNavView_ViewBinding(CommonNavView target) {
        // The single-argument form searches the target itself for the ids.
        this(target, target);
    }

    @UiThread
    public CommonNavView_ViewBinding(CommonNavView target, View source) {
        this.target = target;

        // Fails at bind time if the id is missing or its view is not the requested class.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_top_bar, "field 'mTabLayout'", CustomSmartTabLayout.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.smart_indicator, "field 'mIndicator'", CustomSmartTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonNavView target = this.target;
        // A repeated unbind throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mIndicator = null;
    }
}
