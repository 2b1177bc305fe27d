/*
 * Adapts KaLaActivityNew.refreshFloatConfig to a Kotlin no-argument Function0: invoke calls it on
 * the stored activity and returns null, so callers get no value back.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function0;

public final class KaLaActivityNewRunnableInvoker implements Function0 {
    public final KaLaActivityNew activity;

    public KaLaActivityNewRunnableInvoker(KaLaActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        this.activity.refreshFloatConfig();
        return null;
    }
}
