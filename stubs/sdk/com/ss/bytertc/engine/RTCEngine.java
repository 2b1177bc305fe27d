// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native).
// The engine runs its events on its own thread. Rooms report joining and the remote party (the
// voice agent) joining; once enabled, audio properties are reported every interval: the local
// stream and, while a remote party is in a room, its stream, both silent (no audio is captured or
// played here).
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.EngineConfig;
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.type.AudioScenarioType;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RTCEngine {
    private static RTCEngine instance;

    private final IRTCEngineEventHandler handler;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> audioReport;
    private int remoteUsers;

    private RTCEngine(IRTCEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RTCEngine createRTCEngine(EngineConfig config, IRTCEngineEventHandler handler) {
        if (instance == null) {
            instance = new RTCEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroyRTCEngine() {
        if (instance != null) {
            instance.thread.shutdownNow();
            instance = null;
        }
    }

    public void setAudioScenario(AudioScenarioType scenario) {
    }

    public void startAudioCapture() {
    }

    public void stopAudioCapture() {
    }

    public RTCRoom createRTCRoom(String roomId) {
        return new RTCRoom(this, roomId);
    }

    public synchronized void enableAudioPropertiesReport(AudioPropertiesConfig config) {
        if (audioReport != null) {
            audioReport.cancel(false);
            audioReport = null;
        }
        if (config.interval > 0) {
            audioReport = thread.scheduleAtFixedRate(this::reportAudioProperties, config.interval, config.interval,
                    TimeUnit.MILLISECONDS);
        }
    }

    private void reportAudioProperties() {
        handler.onLocalAudioPropertiesReport(new LocalAudioPropertiesInfo[]{new LocalAudioPropertiesInfo()});
        RemoteAudioPropertiesInfo[] remote = new RemoteAudioPropertiesInfo[remoteUsers];
        for (int i = 0; i < remote.length; i++) {
            remote[i] = new RemoteAudioPropertiesInfo();
        }
        handler.onRemoteAudioPropertiesReport(remote, 0);
    }

    void post(Runnable event) {
        if (!thread.isShutdown()) {
            thread.execute(event);
        }
    }

    void remoteUserJoined() {
        remoteUsers++;
    }

    void remoteUserLeft() {
        remoteUsers = Math.max(0, remoteUsers - 1);
    }
}
