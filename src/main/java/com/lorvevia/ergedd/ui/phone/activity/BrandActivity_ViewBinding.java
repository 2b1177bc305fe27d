/*
 * Connects BrandActivity's annotated fields to views found under source and routes clicks on the
 * back view to onBackClicked. unbind undoes every assignment and may be called only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BrandActivity_ViewBinding implements Unbinder {
    public BrandActivity target;
    /**
     * Kept so unbind can remove the click listener set on it.
     */
    public View backView;

    @UiThread
    public BrandActivity_ViewBinding(final BrandActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.loading = Utils.findRequiredView(source, R.id.pbar_network_error_loading, "field 'loading'");
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        // One lookup serves both the field and the click handler; the description string names
        // both for the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.back, "field 'mBackIcon' and method 'onBackClicked'");
        target.mBackIcon = Utils.castView(view, R.id.back, "field 'mBackIcon'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not call
        // onBackClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BrandActivity target = this.target;
        // A second unbind throws; target is cleared first to mark the binding as used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.loading = null;
        target.root = null;
        target.mBackIcon = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
