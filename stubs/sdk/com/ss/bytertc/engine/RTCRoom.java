// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry): a room. Joining reports
// the room state 0 (joined) for the local user and then the voice agent joining; leaving reports
// onLeaveRoom. Events come on the engine's thread.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.RTCRoomStats;

public class RTCRoom {
    public static final String AGENT_USER_ID = "voice_agent";

    private final RTCEngine engine;
    private final String roomId;
    private volatile IRTCRoomEventHandler handler;
    private boolean joined;

    RTCRoom(RTCEngine engine, String roomId) {
        this.engine = engine;
        this.roomId = roomId;
    }

    public int setRoomExtraInfo(String key, String value) {
        return 0;
    }

    public void setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The token and config are ignored and no server is contacted: each join reports a remote user
     * with the fixed ID AGENT_USER_ID, where VolcEngine RTC reports only members who really join.
     */
    public int joinRoom(String token, UserInfo userInfo, boolean userVisibility, RTCRoomConfig config) {
        engine.post(() -> {
            if (joined) {
                return;
            }
            joined = true;
            engine.remoteUserJoined();
            IRTCRoomEventHandler h = handler;
            if (h != null) {
                h.onRoomStateChanged(roomId, userInfo.getUid(), 0, "{}");
                h.onUserJoined(new UserInfo(AGENT_USER_ID, ""));
            }
        });
        return 0;
    }

    public int leaveRoom() {
        engine.post(() -> {
            if (!joined) {
                return;
            }
            joined = false;
            engine.remoteUserLeft();
            IRTCRoomEventHandler h = handler;
            if (h != null) {
                h.onLeaveRoom(new RTCRoomStats());
            }
        });
        return 0;
    }

    public void destroy() {
        handler = null;
    }

    public int updateToken(String token) {
        return 0;
    }

    public void pauseAllSubscribedStreamAudio() {
    }

    public void resumeAllSubscribedStreamAudio() {
    }
}
