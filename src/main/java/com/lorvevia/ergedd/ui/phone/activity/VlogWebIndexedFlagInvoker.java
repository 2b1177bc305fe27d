package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function1;

/**
 * One-argument callback that passes the index fixed at construction, then its Boolean, to
 * handleMobileBind.
 */
public final class VlogWebIndexedFlagInvoker implements Function1 {
    public final VlogWebActivity activity;
    public final int index;

    public VlogWebIndexedFlagInvoker(VlogWebActivity activity, int i) {
        this.activity = activity;
        this.index = i;
    }

    @Override
    public final Object invoke(Object p1) {
        this.activity.handleMobileBind(this.index, (Boolean) p1);
        return null;
    }
}
