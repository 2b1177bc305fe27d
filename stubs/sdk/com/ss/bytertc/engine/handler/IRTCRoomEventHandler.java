// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// room events, all delivered on the engine's own thread.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.type.RTCRoomStats;

public abstract class IRTCRoomEventHandler {
    /** state 0: joined. */
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {
    }

    public void onLeaveRoom(RTCRoomStats stats) {
    }

    public void onUserJoined(UserInfo userInfo) {
    }

    public void onUserLeave(String uid, int reason) {
    }

    public void onTokenWillExpire() {
    }

    public void onPublishPrivilegeTokenWillExpire() {
    }

    public void onSubscribePrivilegeTokenWillExpire() {
    }
}
