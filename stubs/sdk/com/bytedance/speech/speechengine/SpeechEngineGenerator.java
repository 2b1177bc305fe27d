// Stand-in for the Volcengine speech SDK (com.bytedance.speech.speechengine, not served by any
// registry; the real one is native): makes speech engines.
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public class SpeechEngineGenerator {
    private SpeechEngineGenerator() {
    }

    public static boolean PrepareEnvironment(Context context, Application application) {
        return true;
    }

    /**
     * A new engine on each call; its "engine_name" option makes it recognise speech ("asr") or
     * speak ("tts").
     */
    public static SpeechEngine getInstance() {
        return new SpeechEngine();
    }
}
