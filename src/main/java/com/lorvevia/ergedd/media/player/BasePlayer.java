/*
 * Implements the shared state tracking and event fan-out for a player that wraps a library player,
 * and leaves the actual loading and playback calls to a subclass. The constructor sets up an HTTP
 * caching proxy, then the subclass's library player, then audio focus. The library player, the
 * proxy and the focus manager report back into this object, which updates state and forwards each
 * event to the registered listeners. Public calls such as start, stop and reset update state and
 * notify listeners first. A main-thread handler posts position updates every half second while
 * playing.
 */
package com.lorvevia.ergedd.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.TotalCountLruDiskUsage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.focus.AudioFocusManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽象播放
 */
public abstract class BasePlayer implements
        IMediaPlayer,
        com.danikula.videocache.CacheListener,
        AudioFocusManager.AudioListener,
        HttpProxyCacheServer.ErrorListener, com.lorvevia.library.player.BasePlayer.PreparedListener,
        com.lorvevia.library.player.BasePlayer.CompletionListener,
        com.lorvevia.library.player.BasePlayer.InfoListener,
        com.lorvevia.library.player.BasePlayer.ErrorListener,
        com.lorvevia.library.player.BasePlayer.RenderListener {

    protected final int progressIntervalMs = 500;
    /**
     * Keyed by the listener's class name, so registering a second listener of the same class
     * replaces the first; HashMap iteration gives no fixed notification order.
     */
    protected Map<String, PlayerListener> listeners = new HashMap<>();
    protected com.lorvevia.library.player.BasePlayer libPlayer;
    public MEDIA_TYPE state = MEDIA_TYPE.STATE_IDLE;
    protected Context context;
    protected HttpProxyCacheServer proxyServer;
    protected String currentUrl;
    /**
     * When set, onPrepared starts playback as soon as preparation finishes and then clears the
     * flag.
     */
    protected boolean autoStartPending = false;

    public BasePlayer() {
        this.context = AppContext.getApplication();
        // The proxy is created before initPlayer because the subclass may pass the proxy's address
        // to the library player it creates.
        initProxy();
        initPlayer();
        requestAudioFocus();
        state = MEDIA_TYPE.STATE_IDLE;
        currentUrl = null;
        notifyStateChanged(MEDIA_TYPE.STATE_IDLE);
    }

    private AudioFocusManager audioFocusManager;

    private void requestAudioFocus() {
        audioFocusManager = new AudioFocusManager(this.context);
        audioFocusManager.requestAudioFocus(this);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by stopProgress so that a tick already running does not reschedule itself; start clears
     * it again.
     */
    private boolean stopped = false;
    /**
     * Each tick reads the current position, sends it to every listener and, unless stopped, queues
     * the next tick 500 ms later through startProgress.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (handler == null) return;
            int position = getCurrentPosition();
            for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
                entry.getValue().onProgress(position);
            }
            if (!stopped) {
                startProgress();
            }
        }
    };

    public void notifyStateChanged(MEDIA_TYPE state) {
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onStateChanged(state);
        }
    }

    @Override
    public void onAudioPause() {
        // Focus loss goes through pausePlayback, which sets PAUSED, notifies and stops progress,
        // before listeners get onPaused; onAudioStop below behaves the same way.
        pausePlayback();
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onPaused();
        }
    }

    @Override
    public void onAudioPlay() {
        // Regained focus restarts through start, so listeners see the PLAYING state change before
        // onResumed.
        start();
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onResumed();
        }
    }

    @Override
    public void onAudioStop() {
        pausePlayback();
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onPaused();
        }
    }

    @Override
    public void onCompletion() {
        ensurePlayer();
        state = MEDIA_TYPE.STATE_COMPLETED;
        // Listeners get onCompletion first and the COMPLETED state change second; progress ticks
        // and audio focus are released last.
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onCompletion();
        }
        notifyStateChanged(MEDIA_TYPE.STATE_COMPLETED);
        stopProgress();
    }

    @Override
    public void onError(Throwable e) {
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onFailure(e);
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        ensurePlayer();
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared() {
        ensurePlayer();
        state = MEDIA_TYPE.STATE_PREPARED;
        // A start requested while preparing runs here, before listeners hear onPrepared, so the
        // PLAYING notification comes before the PREPARED one while the field keeps PLAYING.
        if (autoStartPending) {
            start();
            autoStartPending = false;
        }
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onPrepared();
        }
        notifyStateChanged(MEDIA_TYPE.STATE_PREPARED);
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        if (proxyServer != null) {
            // Only a fully cached file ending in .mp3 or .mp4 counts as complete: its URL is
            // unregistered and listeners get onCacheCompleted. For example, 100 percent on
            // song.mp3 completes, while 100 percent on a file with another ending only reports
            // progress.
            if (percentsAvailable >= 100 &&
                    (cacheFile.getAbsolutePath().endsWith(".mp3")||cacheFile.getAbsolutePath().endsWith(".mp4"))) {
                proxyServer.unregisterCacheListener(this, url);
                for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
                    entry.getValue().onCacheCompleted(cacheFile, url);
                }
            }
        }
        // Progress is forwarded on every call, including right after a completion report.
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onCacheProgress(cacheFile, url, percentsAvailable);
        }
    }

    @Override
    public void onRenderStart() {
        ensurePlayer();
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void removeListener(IMediaPlayer.PlayerListener listener) {
        // Removal matches by class name only, so any instance of the same class removes the
        // registered one.
        if (listeners.containsKey(listener.getClass().getName())) {
            listeners.remove(listener.getClass().getName());
        }
    }

    @Override
    public void addListener(IMediaPlayer.PlayerListener listener) {
        if (listener == null) {
            return;
        }
        listeners.put(listener.getClass().getName(), listener);
    }

    @Override
    public void setDataSource(String url) {
        ensurePlayer();
        // Without a library player this throws before the URL check. An empty URL then returns
        // with state and currentUrl unchanged, and subclasses do the actual loading after this
        // call.
        if (TextUtils.isEmpty(url)) return;
        state = MEDIA_TYPE.STATE_PREPARING;
        notifyStateChanged(MEDIA_TYPE.STATE_PREPARING);
        currentUrl = url;
    }

    protected abstract int getPlayerPosition();

    public int getCurrentPosition() {
        ensurePlayer();
        return getPlayerPosition();
    }

    protected void pausePlayback() {
        ensurePlayer();
        state = MEDIA_TYPE.STATE_PAUSED;
        notifyStateChanged(MEDIA_TYPE.STATE_PAUSED);
        stopProgress();
    }

    protected void initProxy() {
        try {
            // If getProxy throws, proxyServer stays null, and playback then uses uncached URLs and
            // gives IJK no proxy address.
            proxyServer = ProxyCacheUtils.getProxy(context, StorageUtils.getFileDirectory(context, "video-cache"));
            limitDiskUsage(proxyServer);
            proxyServer.setErrorListener(this);
        } catch (Exception ignore) {

        }
    }

    /**
     * Uses reflection to replace the proxy's private disk-usage policy with one keeping at most
     * three cached files, least recently used evicted first. If the field names differ, the
     * exception is swallowed and the existing policy stays.
     */
    private void limitDiskUsage(HttpProxyCacheServer proxyCacheServer) {
        try {
            Field configField = proxyCacheServer.getClass().getDeclaredField("config");
            configField.setAccessible(true);
            Object config = configField.get(proxyCacheServer);
            if (config == null) {
                return;
            }
            Field diskUsageField = config.getClass().getDeclaredField("diskUsage");
            diskUsageField.setAccessible(true);
            diskUsageField.set(config, new TotalCountLruDiskUsage(3));
        } catch (Exception ignore) {

        }
    }

    /**
     * Must assign libPlayer; it runs from this class's constructor, before any subclass field
     * initializers.
     */
    protected abstract void initPlayer();

    public void ensurePlayer() {
        if (libPlayer == null) {
            throw new RuntimeException("mediaPlayer is null ... ");
        }
    }

    /**
     * Asks listeners in map order: a null result, LISTENER_CONTINUE or any other status moves on,
     * LISTENER_FINISH returns its value cast to String, and null means no listener decided.
     */
    protected String queryListenerUrl(String url) {
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            QueryResult result = entry.getValue().queryProxyUrl(url);
            if (result == null) continue;
            if ("LISTENER_CONTINUE".equals(result.status)) {

            } else if ("LISTENER_FINISH".equals(result.status)) {
                return (String) result.value;
            }
        }
        return null;
    }

    @Override
    public void reset() {
        ensurePlayer();
        state = MEDIA_TYPE.STATE_RESET;
        notifyStateChanged(MEDIA_TYPE.STATE_RESET);
        currentUrl = null;
        stopProgress();
    }

    /**
     * Removing the pending task first keeps at most one tick queued; focus is requested again on
     * every tick.
     */
    private void startProgress() {
        if (handler != null) {
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, progressIntervalMs);
        }
        if (audioFocusManager != null) {
            audioFocusManager.requestAudioFocus(this);
        }
    }

    /**
     * Releases focus and cancels the queued tick, while stopped keeps a tick already running from
     * rescheduling.
     */
    private void stopProgress() {
        if (audioFocusManager != null) {
            audioFocusManager.releaseAudioFocus();
        }
        if (handler != null) {
            handler.removeCallbacks(progressTask);
            stopped = true;
        }
    }

    @Override
    public void start() {
        ensurePlayer();
        state = MEDIA_TYPE.STATE_PLAYING;
        notifyStateChanged(MEDIA_TYPE.STATE_PLAYING);
        // stopped has to be cleared before startProgress, or the ticks would stop after the first
        // one.
        stopped = false;
        startProgress();
    }

    @Override
    public void stop() {
        ensurePlayer();
        state = MEDIA_TYPE.STATE_STOP;
        notifyStateChanged(MEDIA_TYPE.STATE_STOP);
        currentUrl = null;
        stopProgress();
    }

    @Override
    public boolean onError(int what, int extra, String url) {
        ensurePlayer();
        state = MEDIA_TYPE.STATE_ERROR;
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            entry.getValue().onError(what, extra, url);
        }
        notifyStateChanged(MEDIA_TYPE.STATE_ERROR);
        currentUrl = null;
        return false;
    }
}
