package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback that forwards both Boolean arguments to retryPendingUpload and always
 * returns null.
 */
public final class VlogWebSecondPairInvoker implements Function2 {
    public final VlogWebActivity activity;

    public VlogWebSecondPairInvoker(VlogWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.retryPendingUpload((Boolean) p1, (Boolean) p2);
        return null;
    }
}
