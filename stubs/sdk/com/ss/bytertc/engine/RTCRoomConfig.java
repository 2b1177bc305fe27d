// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// how to join a room.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.type.ChannelProfile;

public class RTCRoomConfig {

    public RTCRoomConfig(ChannelProfile profile, boolean isAutoPublish, boolean isAutoSubscribeAudio,
                         boolean isAutoSubscribeVideo, boolean isPublishVideo) {
    }
}
