/*
 * Fills TaoBaoStoreDialog's public view fields and click hooks, and later clears them. The
 * constructor looks up each view by id under the given root and throws if one is missing or has
 * the wrong type. For the four clickable views it keeps a reference and attaches a
 * DebouncingOnClickListener that forwards to target.onViewClicked. unbind releases everything
 * once, and a second call throws.
 */
package com.lorvevia.ergedd.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class TaoBaoStoreDialog_ViewBinding implements Unbinder {
    private TaoBaoStoreDialog target;

    private View view2131233241;
    private View view2131233243;
    private View view2131233244;
    private View view2131233246;

    @UiThread
    public TaoBaoStoreDialog_ViewBinding(TaoBaoStoreDialog target) {
        // Uses the dialog window's decor view as the root, so binding works only after the content
        // view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaoBaoStoreDialog_ViewBinding(TaoBaoStoreDialog target, View source) {
        this.target = target;

        View view;
        // The description strings appear only in the exception message when an id is missing or a
        // view has another type.
        target.storeDialogTitle = Utils.findRequiredViewAsType(source, R.id.store_dialog_title, "field 'storeDialogTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.store_dialog_is_show_layout, "field 'storeDialogIsShowLayout' and method 'onViewClicked'");
        target.storeDialogIsShowLayout = Utils.castView(view, R.id.store_dialog_is_show_layout, "field 'storeDialogIsShowLayout'", LinearLayout.class);
        // Kept so unbind can detach the listener after the target's fields have been cleared.
        view2131233243 = view;
        // The debouncing listener drops taps that land before it re-enables itself on the main
        // thread, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The checkbox image only displays state, so it gets a field but no listener; taps go to
        // its row.
        target.storeDialogIsShow = Utils.findRequiredViewAsType(source, R.id.store_dialog_is_show, "field 'storeDialogIsShow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.store_dialog_yes, "field 'storeDialogYes' and method 'onViewClicked'");
        target.storeDialogYes = Utils.castView(view, R.id.store_dialog_yes, "field 'storeDialogYes'", TextView.class);
        view2131233246 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.store_dialog_no, "field 'storeDialogNo' and method 'onViewClicked'");
        target.storeDialogNo = Utils.castView(view, R.id.store_dialog_no, "field 'storeDialogNo'", TextView.class);
        view2131233244 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.store_dialog_close, "field 'storeDialogClose' and method 'onViewClicked'");
        target.storeDialogClose = Utils.castView(view, R.id.store_dialog_close, "field 'storeDialogClose'", ImageView.class);
        view2131233241 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TaoBaoStoreDialog target = this.target;
        if (target == null) {
            // Guards against a second unbind, which would otherwise dereference the already-nulled
            // listener views below.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears target first, so any later unbind hits the guard.
        this.target = null;

        target.storeDialogTitle = null;
        target.storeDialogIsShowLayout = null;
        target.storeDialogIsShow = null;
        target.storeDialogYes = null;
        target.storeDialogNo = null;
        target.storeDialogClose = null;

        // Removing the listeners stops clicks from reaching a released dialog.
        view2131233243.setOnClickListener(null);
        view2131233243 = null;
        view2131233246.setOnClickListener(null);
        view2131233246 = null;
        view2131233244.setOnClickListener(null);
        view2131233244 = null;
        view2131233241.setOnClickListener(null);
        view2131233241 = null;
    }
}
