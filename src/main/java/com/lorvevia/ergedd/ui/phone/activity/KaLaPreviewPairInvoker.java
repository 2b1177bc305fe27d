/*
 * Kotlin two-argument callback for KaLaPreviewActivity: invoke casts both arguments to Boolean,
 * passes them in order to onSavePermissionResult and returns null; a non-Boolean argument throws
 * ClassCastException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

public final class KaLaPreviewPairInvoker implements Function2 {
    public final KaLaPreviewActivity activity;

    public KaLaPreviewPairInvoker(KaLaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.onSavePermissionResult((Boolean) p1, (Boolean) p2);
        return null;
    }
}
