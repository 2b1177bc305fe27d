/*
 * Connects PrivacyWebView's two view fields to the views with matching ids inside a source view,
 * and clears them again on unbind. The one-argument constructor uses the target itself as the
 * source.
 */
package com.lorvevia.ergedd.view.ads;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.MyWebView;

public class PrivacyWebView_ViewBinding implements Unbinder {
    private PrivacyWebView target;

    @UiThread
    public PrivacyWebView_ViewBinding(PrivacyWebView target) {
        this(target, target);
    }

    @UiThread
    public PrivacyWebView_ViewBinding(PrivacyWebView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is of the wrong type, and
        // the quoted field name goes into that error message.
        target.mCustomWebview = Utils.findRequiredViewAsType(source, R.id.distribute_webview, "field 'mCustomWebview'", MyWebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyWebView target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCustomWebview = null;
        target.progressBar = null;
    }
}
