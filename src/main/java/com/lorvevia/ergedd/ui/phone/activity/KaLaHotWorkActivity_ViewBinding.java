/*
 * Connects KaLaHotWorkActivity's view fields and two click handlers to views found under a source
 * view, and undoes that in unbind. The constructor looks up each id, stores the result in the
 * activity's field, and wraps the back and sing buttons in debouncing listeners. Those listeners
 * forward to onBackClicked and onSingClicked. The two button views are kept here only so unbind
 * can detach their listeners.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class KaLaHotWorkActivity_ViewBinding implements Unbinder {
    private KaLaHotWorkActivity target;

    /**
     * These are not activity fields. They are held so unbind can remove their click listeners.
     */
    private View backView;
    private View singView;

    @UiThread
    public KaLaHotWorkActivity_ViewBinding(final KaLaHotWorkActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing under source. The quoted text names the
        // field or method in that error.
        target.titleBarView = Utils.findRequiredView(source, R.id.title_top_bar, "field 'titleBarView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.topbar_title, "field 'titleView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.kalahotwork_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.footerLay = Utils.findRequiredView(source, R.id.kalahotwork_footer_lay, "field 'footerLay'");
        target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
        target.networkErrorImgView = Utils.findRequiredView(source, R.id.img_network_error_default, "field 'networkErrorImgView'");
        target.networkErrorTxtView = Utils.findRequiredView(source, R.id.network_error_title, "field 'networkErrorTxtView'");
        target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
        view = Utils.findRequiredView(source, R.id.topbar_left_action_image, "method 'onBackClicked'");
        backView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.kalahotwork_footer_sing, "method 'onSingClicked'");
        singView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSingClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KaLaHotWorkActivity target = this.target;
        // A second unbind throws. target is cleared first, so the binding counts as released even
        // if a later step fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled so it no longer holds onto the views after unbind.
        target.titleBarView = null;
        target.titleView = null;
        target.recyclerView = null;
        target.footerLay = null;
        target.netLay = null;
        target.networkErrorImgView = null;
        target.networkErrorTxtView = null;
        target.loadingView = null;

        backView.setOnClickListener(null);
        backView = null;
        singView.setOnClickListener(null);
        singView = null;
    }
}
