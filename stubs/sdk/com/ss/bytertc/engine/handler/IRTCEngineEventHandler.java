// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// engine events, all delivered on the engine's own thread.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;

public abstract class IRTCEngineEventHandler {
    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onLocalAudioPropertiesReport(LocalAudioPropertiesInfo[] audioPropertiesInfos) {
    }

    public void onRemoteAudioPropertiesReport(RemoteAudioPropertiesInfo[] audioPropertiesInfos, int totalRemoteVolume) {
    }
}
