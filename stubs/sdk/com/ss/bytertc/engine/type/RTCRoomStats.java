// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// statistics of a room session that was left.
package com.ss.bytertc.engine.type;

public class RTCRoomStats {
}
