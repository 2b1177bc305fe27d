/*
 * Connects LogoutActivity's four annotated fields to their views: the constructor looks up each
 * one by id with a type check, and unbind sets them to null again.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class LogoutActivity_ViewBinding implements Unbinder {
    public LogoutActivity target;

    @UiThread
    public LogoutActivity_ViewBinding(LogoutActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has the wrong type, and names the
        // field in its message.
        target.logoutStartButton = Utils.findRequiredViewAsType(source, R.id.logout_start_button, "field 'logoutStartButton'", TextView.class);
        target.logoutAgreement = Utils.findRequiredViewAsType(source, R.id.logout_agreement, "field 'logoutAgreement'", TextView.class);
        target.logoutCircle = Utils.findRequiredViewAsType(source, R.id.logout_circle, "field 'logoutCircle'", ImageView.class);
        target.logoutDesTv = Utils.findRequiredViewAsType(source, R.id.logout_des, "field 'logoutDesTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LogoutActivity target = this.target;
        // The target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logoutStartButton = null;
        target.logoutAgreement = null;
        target.logoutCircle = null;
        target.logoutDesTv = null;
    }
}
