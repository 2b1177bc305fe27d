/*
 * ButterKnife binding for BabyInfoDialog: it looks up the cancel and confirm buttons in a view
 * tree, stores them in the dialog's public fields and routes clicks on both to onViewClicked.
 * unbind() releases those references and listeners and may run only once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BabyInfoDialog_ViewBinding implements Unbinder {
    private BabyInfoDialog target;

    private View view;
    private View view1;

    @UiThread
    public BabyInfoDialog_ViewBinding(BabyInfoDialog target) {
        // Without an explicit root, the dialog window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BabyInfoDialog_ViewBinding(final BabyInfoDialog target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent, so the layout must contain both buttons;
        // the string is the message for that failure.
        View view = Utils.findRequiredView(source, R.id.babyinfo_cancel_btn, "field 'babyinfoCancelBtn' and method 'onViewClicked'");
        target.babyinfoCancelBtn = Utils.castView(view, R.id.babyinfo_cancel_btn, "field 'babyinfoCancelBtn'", TextView.class);
        this.view = view;
        // The debouncing listener passes clicks to onViewClicked, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.babyinfo_confirm_btn, "field 'babyinfoConfirmBtn' and method 'onViewClicked'");
        target.babyinfoConfirmBtn = Utils.castView(view1, R.id.babyinfo_confirm_btn, "field 'babyinfoConfirmBtn'", TextView.class);
        this.view1 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BabyInfoDialog target = this.target;
        // A second unbind() throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.babyinfoCancelBtn = null;
        target.babyinfoConfirmBtn = null;

        view.setOnClickListener(null);
        view = null;
        view1.setOnClickListener(null);
        view1 = null;
    }
}
