/*
 * Adapts an upgrade confirmation result to a Kotlin Function1 callback, forwarding it with the
 * upgrade and activity it was built with.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;

import com.lorvevia.ergedd.data.Upgrade;

import kotlin.jvm.functions.Function1;

public final class UpgradeResultCallback implements Function1 {

    private final Activity activity;
    private final Upgrade upgrade;

    public UpgradeResultCallback(Upgrade upgrade, Activity activity) {
        this.upgrade = upgrade;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object grant) {
        // A non-Boolean argument makes this cast throw ClassCastException; the callback's own
        // return value is always null.
        UpgradeUtility.handleUpgradeConfirm(upgrade, activity, (Boolean)grant);
        return null;
    }
}
