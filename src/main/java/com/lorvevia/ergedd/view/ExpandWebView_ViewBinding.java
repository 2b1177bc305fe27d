/*
 * Finds the NestedScrollWebView by id and assigns it to ExpandWebView.mWebView, and unbind clears
 * that field and fails if called twice. The one-argument constructor searches the layout itself,
 * since ExpandWebView inflates its children into itself.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ExpandWebView_ViewBinding implements Unbinder {
    private ExpandWebView target;

    @UiThread
    public ExpandWebView_ViewBinding(ExpandWebView target) {
        this(target, target);
    }

    @UiThread
    public ExpandWebView_ViewBinding(ExpandWebView target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.custom_webview, "field 'mWebView'", NestedScrollWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpandWebView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
    }
}
