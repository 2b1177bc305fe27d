/*
 * Binds the dialog's view fields by id from a source view and routes taps on the close, hide and
 * continue buttons to onViewClicked through debouncing listeners. unbind reverses all of this and
 * may run only once. The one-argument constructor searches the dialog's decor view, so the content
 * layout must already be set or the required-view lookups throw.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ExitNewDialog_ViewBinding implements Unbinder {
    private ExitNewDialog target;

    private View exitColesView;
    private View exitHideView;
    private View exitContinueView;

    @UiThread
    public ExitNewDialog_ViewBinding(ExitNewDialog target) {
        // The decor view is used as the search root because a dialog's content lives inside its
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExitNewDialog_ViewBinding(final ExitNewDialog target, View source) {
        this.target = target;

        target.exitTitle = Utils.findRequiredViewAsType(source, R.id.exit_title, "field 'exitTitle'", TextView.class);
        target.exitContentLayout = Utils.findRequiredViewAsType(source, R.id.exit_content_layout, "field 'exitContentLayout'", RelativeLayout.class);
        View view;
        // findRequiredView throws with this description if the id is absent, naming both the field
        // and the click method that depend on it.
        view = Utils.findRequiredView(source, R.id.exit_coles, "field 'exitColes' and method 'onViewClicked'");
        target.exitColes = Utils.castView(view, R.id.exit_coles, "field 'exitColes'", TextView.class);
        // The raw view is kept here so unbind can remove its listener after the dialog's fields
        // are nulled.
        exitColesView = view;
        // The debouncing listener suppresses rapid repeat taps before forwarding the tapped view
        // to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_hide, "field 'exitHide' and method 'onViewClicked'");
        target.exitHide = Utils.castView(view, R.id.exit_hide, "field 'exitHide'", TextView.class);
        exitHideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_continue, "field 'exitContinue' and method 'onViewClicked'");
        target.exitContinue = Utils.castView(view, R.id.exit_continue, "field 'exitContinue'", TextView.class);
        exitContinueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExitNewDialog target = this.target;
        // Clearing target right away makes a second unbind fail with this exception instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.exitTitle = null;
        target.exitContentLayout = null;
        target.exitColes = null;
        target.exitHide = null;
        target.exitContinue = null;

        // Removing the listeners drops the anonymous classes' references to the dialog.
        exitColesView.setOnClickListener(null);
        exitColesView = null;
        exitHideView.setOnClickListener(null);
        exitHideView = null;
        exitContinueView.setOnClickListener(null);
        exitContinueView = null;
    }
}
