// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// engine settings.
package com.ss.bytertc.engine.data;

import android.content.Context;

public class EngineConfig {
    public Context context;
    public String appID;
}
