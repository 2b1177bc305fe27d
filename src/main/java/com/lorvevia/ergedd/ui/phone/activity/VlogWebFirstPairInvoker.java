package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback that forwards both Boolean arguments to retryPendingVideoUpload and always
 * returns null.
 */
public final class VlogWebFirstPairInvoker implements Function2 {
    public final VlogWebActivity activity;

    public VlogWebFirstPairInvoker(VlogWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        this.activity.retryPendingVideoUpload((Boolean) p1, (Boolean) p2);
        return null;
    }
}
