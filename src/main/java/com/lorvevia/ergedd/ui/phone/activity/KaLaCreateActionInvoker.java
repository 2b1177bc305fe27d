package com.lorvevia.ergedd.ui.phone.activity;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback that calls startRecordingSession on the activity and always returns null.
 */
public final class KaLaCreateActionInvoker implements Function0 {
    public final KaLaCreateActivity activity;

    public KaLaCreateActionInvoker(KaLaCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        this.activity.startRecordingSession();
        return null;
    }
}
