// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry). Browsing finds the
// renderers named by RendererSetting. After connectDevice, a stand-in renderer plays the cast
// media: it keeps its state (Loading, Play, Pause, Stop, Complete) and position, reports them to
// the WXDLNAMethodCallbacks ("GetState", and "GetPosition" every request interval), and completes
// when the position reaches the media duration (read from the media; 0 when unknown, then it never
// completes by itself). All callbacks arrive on the main thread.
package com.pelnemex.dlnasender.api;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelnemex.dlnasender.api.bean.DeviceInfo;
import com.pelnemex.dlnasender.api.bean.MediaInfo;
import com.pelnemex.dlnasender.api.bean.PositionInfo;
import com.pelnemex.dlnasender.api.bean.RenderDevice;
import com.pelnemex.dlnasender.api.listener.DLNADeviceConnectListener;
import com.pelnemex.dlnasender.api.listener.DLNARegistryListener;
import com.pelnemex.dlnasender.api.listener.WXDLNAMethodCallback;
import com.pelnemex.dlnasender.api.listener.WxDlnaSenderInitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A singleton that simulates one renderer, driven through the main-thread handler: connectDevice
 * succeeds only for a device whose id matches one built from the RendererSetting names, and
 * startDLNACast needs both a connected device and a data source, reads the duration on its own
 * thread, then posts the switch to Play. The position is derived rather than counted: while
 * playing it is positionMs plus the time since playingSince, so pause, stop and seek freeze or
 * rebase those two fields. positionRunnable reposts itself every interval until Complete or Stop
 * removes it.
 */
public class DLNASender {
    public static final int CONNECT_SUCCESS = 2000;
    public static final int CONNECT_FAIL = 2001;
    public static final int ERROR_NO_MEDIA = 3001;

    public interface DLNAInitCallback {
        void onSuccess(int initCode);

        void onFailure(int errorCode, String errorMsg);
    }

    private static final DLNASender INSTANCE = new DLNASender();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<WXDLNAMethodCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<DLNARegistryListener> registryListeners = new CopyOnWriteArrayList<>();
    private boolean initFinished;
    private int requestIntervalSeconds = 1;

    // the stand-in renderer
    private DeviceInfo connectedDevice;
    private MediaInfo media;
    private Constant.State state = Constant.State.Stop;
    private long durationSeconds;
    private long positionMs;
    private long playingSince;

    private final Runnable browseRunnable = () -> {
        List<DeviceInfo> devices = renderers();
        if (!devices.isEmpty()) {
            for (DLNARegistryListener listener : registryListeners) {
                listener.onRenderDeviceChanged(new ArrayList<>(devices));
            }
        }
    };

    private final Runnable positionRunnable = new Runnable() {
        @Override
        public void run() {
            long elapsed = elapsedMs() / 1000;
            if (durationSeconds > 0 && elapsed >= durationSeconds) {
                positionMs = durationSeconds * 1000;
                setState(Constant.State.Complete);
                return;
            }
            success("GetPosition", new PositionInfo(durationSeconds, elapsed));
            mainHandler.postDelayed(this, requestIntervalSeconds * 1000L);
        }
    };

    private DLNASender() {
    }

    public static DLNASender getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appId, String appSecret, WxDlnaSenderInitCallback callback) {
        INSTANCE.initFinished = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public void initService(DLNAInitCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }

    public void setRequestInterval(int seconds) {
        requestIntervalSeconds = Math.max(1, seconds);
    }

    public void addCallback(WXDLNAMethodCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(WXDLNAMethodCallback callback) {
        callbacks.remove(callback);
    }

    public void clearCallback() {
        callbacks.clear();
    }

    public void registerDeviceListener(DLNARegistryListener listener) {
        registryListeners.add(listener);
    }

    public void unregisterListener(DLNARegistryListener listener) {
        registryListeners.remove(listener);
    }

    public void startBrowser() {
        mainHandler.removeCallbacks(browseRunnable);
        mainHandler.post(browseRunnable);
    }

    public void stopBrowser() {
        mainHandler.removeCallbacks(browseRunnable);
    }

    public void connectDevice(DeviceInfo device, DLNADeviceConnectListener listener) {
        mainHandler.post(() -> {
            boolean found = false;
            for (DeviceInfo renderer : renderers()) {
                found |= renderer.getDevice().equals(device.getDevice());
            }
            if (found) {
                connectedDevice = device;
            }
            listener.onConnect(device, found ? CONNECT_SUCCESS : CONNECT_FAIL);
        });
    }

    public DLNASender setDataSource(MediaInfo mediaInfo, Map<String, String> headers) {
        media = mediaInfo;
        return this;
    }

    /**
     * The renderer loads the media (reporting Loading), learns its duration, then plays from 0.
     */
    public void startDLNACast() {
        if (connectedDevice == null || media == null || media.getMediaUrls() == null || media.getMediaUrls().isEmpty()) {
            for (WXDLNAMethodCallback callback : callbacks) {
                callback.onFailure("Start", ERROR_NO_MEDIA, "no device or no media");
            }
            return;
        }
        String uri = media.getMediaUrls().get(0).getUri();
        mainHandler.removeCallbacks(positionRunnable);
        positionMs = 0;
        setState(Constant.State.Loading);
        new Thread(() -> {
            long duration = readDurationSeconds(uri);
            mainHandler.post(() -> {
                durationSeconds = duration;
                success("Start", null);
                setState(Constant.State.Play);
                mainHandler.postDelayed(positionRunnable, requestIntervalSeconds * 1000L);
            });
        }, "dlna-renderer").start();
    }

    public void play() {
        if (state == Constant.State.Pause) {
            setState(Constant.State.Play);
        }
    }

    public void pause() {
        if (state == Constant.State.Play) {
            positionMs = elapsedMs();
            setState(Constant.State.Pause);
        }
    }

    public void seekTo(int seconds) {
        if (state == Constant.State.Play || state == Constant.State.Pause || state == Constant.State.Loading) {
            positionMs = Math.max(0, seconds) * 1000L;
            playingSince = SystemClock.elapsedRealtime();
            success("Seek", seconds);
        }
    }

    public void stopDLNA() {
        if (state != Constant.State.Stop) {
            positionMs = elapsedMs();
            setState(Constant.State.Stop);
        }
    }

    public boolean isReceiverOccupy() {
        return false;
    }

    public void destroy() {
        mainHandler.removeCallbacks(browseRunnable);
        mainHandler.removeCallbacks(positionRunnable);
        state = Constant.State.Stop;
        connectedDevice = null;
        media = null;
    }

    private void setState(Constant.State newState) {
        if (newState == Constant.State.Play) {
            playingSince = SystemClock.elapsedRealtime();
        }
        if (newState == Constant.State.Stop || newState == Constant.State.Complete) {
            mainHandler.removeCallbacks(positionRunnable);
        }
        state = newState;
        success("GetState", newState);
    }

    private long elapsedMs() {
        return state == Constant.State.Play ? positionMs + SystemClock.elapsedRealtime() - playingSince : positionMs;
    }

    private void success(String method, Object value) {
        for (WXDLNAMethodCallback callback : callbacks) {
            callback.onSuccess(method, value);
        }
    }

    private static List<DeviceInfo> renderers() {
        List<DeviceInfo> devices = new ArrayList<>();
        for (String name : RendererSetting.names()) {
            devices.add(new DeviceInfo(name, new RenderDevice("uuid:renderer-" + name, "")));
        }
        return devices;
    }

    private static long readDurationSeconds(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri, new HashMap<>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
