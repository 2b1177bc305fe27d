// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// audio scenarios.
package com.ss.bytertc.engine.type;

public enum AudioScenarioType {
    AICLIENT
}
