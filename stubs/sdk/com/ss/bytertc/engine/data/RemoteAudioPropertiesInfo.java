// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// audio properties of a remote stream.
package com.ss.bytertc.engine.data;

public class RemoteAudioPropertiesInfo {
    public AudioPropertiesInfo audioPropertiesInfo = new AudioPropertiesInfo();
}
