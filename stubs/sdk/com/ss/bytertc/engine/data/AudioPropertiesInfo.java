// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// the loudness of one audio stream (linearVolume 0..255).
package com.ss.bytertc.engine.data;

public class AudioPropertiesInfo {
    public int linearVolume;
}
