// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// how often (ms) audio properties are reported.
package com.ss.bytertc.engine.data;

public class AudioPropertiesConfig {
    public int interval;

    public AudioPropertiesConfig(int interval) {
        this.interval = interval;
    }
}
