// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// room profiles.
package com.ss.bytertc.engine.type;

public enum ChannelProfile {
    CHANNEL_PROFILE_CHAT_ROOM
}
