/*
 * Binds VipRightsDialog's date text field and routes clicks on the close view to
 * onDialogCloseClick, then undoes both in unbind. The close view has no field on the dialog, so
 * view2131233823 is the only reference kept for detaching its listener.
 */
package com.lorvevia.ergedd.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipRightsDialog_ViewBinding implements Unbinder {
    private VipRightsDialog target;

    private View view2131233823;

    @UiThread
    public VipRightsDialog_ViewBinding(VipRightsDialog target) {
        // Takes the decor view as the root, so the dialog's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VipRightsDialog_ViewBinding(VipRightsDialog target, View source) {
        this.target = target;

        View view;
        target.tvVipOverDueDay = Utils.findRequiredViewAsType(source, R.id.tv_vip_overdue_day, "field 'tvVipOverDueDay'", TextView.class);
        // Throws if the layout has no viprights_close view; the string only feeds that message.
        view = Utils.findRequiredView(source, R.id.viprights_close, "method 'onDialogCloseClick'");
        view2131233823 = view;
        // Taps that land before the debouncing listener re-enables are dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VipRightsDialog target = this.target;
        // A second unbind throws instead of failing on the already-null view2131233823.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvVipOverDueDay = null;

        view2131233823.setOnClickListener(null);
        view2131233823 = null;
    }
}
