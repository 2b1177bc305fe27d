/*
 * Looks up the tab layout and indicator strip of a CommonImageNavView by id from a source view and
 * stores them in its public fields; unbind clears both fields and works only once.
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

public class CommonImageNavView_ViewBinding implements Unbinder {
    private CommonImageNavView target;

    @UiThread
    public CommonImageNavView_ViewBinding(CommonImageNavView target) {
        // With one argument, the view itself is used as the source to search for the ids.
        this(target, target);
    }

    @UiThread
    public CommonImageNavView_ViewBinding(CommonImageNavView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or its view is not of the requested
        // class, so a layout missing either id fails at bind time.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_top_bar, "field 'mTabLayout'", CustomSmartTabLayout.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.smart_indicator, "field 'mIndicator'", CustomSmartTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonImageNavView target = this.target;
        // A second unbind throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mIndicator = null;
    }
}
