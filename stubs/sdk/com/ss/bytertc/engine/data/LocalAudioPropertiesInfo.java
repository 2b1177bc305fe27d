// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// audio properties of a local stream.
package com.ss.bytertc.engine.data;

public class LocalAudioPropertiesInfo {
    public AudioPropertiesInfo audioPropertiesInfo = new AudioPropertiesInfo();
}
