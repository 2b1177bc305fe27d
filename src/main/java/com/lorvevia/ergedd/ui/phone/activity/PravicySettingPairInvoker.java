/*
 * Kotlin two-argument callback for PravicySettingActivity: invoke casts both arguments to Boolean,
 * passes them in order to onPermissionResult and returns null; non-Boolean arguments throw
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

public final class PravicySettingPairInvoker implements Function2 {
    public final PravicySettingActivity activity;

    public PravicySettingPairInvoker(PravicySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.onPermissionResult((Boolean) p1, (Boolean) p2);
        return null;
    }
}
