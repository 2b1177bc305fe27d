/*
 * Drives a library player chosen at construction, either the system player or IJK, and turns
 * BasePlayer's state changes into library calls. setDataSource first asks listeners for a
 * replacement URL and plays it directly. Otherwise the URL may go through the caching proxy,
 * depending on listener answers. Loading ends in prepareAsync, and readiness comes back through
 * the onPrepared callback wired in initPlayer. Library exceptions are caught and ignored, which
 * leaves state as BasePlayer set it.
 */
package com.lorvevia.ergedd.media.player;

import android.net.Uri;
import android.text.TextUtils;

import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.library.player.IjkPlayer;
import com.lorvevia.library.player.SystemMediaPlayer;
import com.lorvevia.library.player.VideoPlayerStrategy;

import java.util.HashMap;
import java.util.Map;

public class StrategyPlayer extends BasePlayer {

    @Override
    public void setVolume(float leftVolume) {
        // Throws if there is no library player; errors from the library itself are ignored.
        ensurePlayer();
        try {
            libPlayer.setVolume(leftVolume, leftVolume);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void setDataSource(String url) {
        // The base call runs first, so listeners see PREPARING and currentUrl is set before
        // loading starts.
        super.setDataSource(url);
        try {
            // A non-empty URL from a listener bypasses the cache; otherwise the original URL goes
            // through playWithCache.
            String proxy = queryListenerUrl(url);
            if (!TextUtils.isEmpty(proxy)) {
                playDirect(proxy);
            } else {
                playWithCache(url);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    protected int getPlayerPosition() {
        try {
            // Returns -1 unless the player is paused, playing or prepared, or when the library
            // throws; during PREPARING, for example, progress ticks report -1.
            if (state == MEDIA_TYPE.STATE_PAUSED ||
                    state == MEDIA_TYPE.STATE_PLAYING ||
                    state == MEDIA_TYPE.STATE_PREPARED) {
                return libPlayer.getCurrentPosition();
            }
        } catch (Exception ignore) {

        }
        return -1;
    }

    @Override
    protected void initPlayer() {

        try {
            // If creation throws, libPlayer stays null and later guarded calls throw from
            // ensurePlayer.
            libPlayer = createLibPlayer();
            // These route preparation, completion, info, error and render events into BasePlayer's
            // handlers.
            libPlayer.setPreparedListener(this);
            libPlayer.setCompletionListener(this);
            libPlayer.setInfoListener(this);
            libPlayer.setErrorListener(this);
            libPlayer.setRenderListener(this);
        } catch (Exception ignore) {

        }
    }

    @Override
    protected void pausePlayback() {
        super.pausePlayback();
        try {
            if (state == MEDIA_TYPE.STATE_PAUSED ||
                    state == MEDIA_TYPE.STATE_PLAYING) {
                libPlayer.pause();
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void reset() {
        super.reset();
        try {
            if (state != MEDIA_TYPE.STATE_IDLE) {
                libPlayer.reset();
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void start() {
        super.start();
        try {
            if (state == MEDIA_TYPE.STATE_PREPARED ||
                    state == MEDIA_TYPE.STATE_PAUSED ||
                    state == MEDIA_TYPE.STATE_PLAYING) {
                libPlayer.start();
            }
            if (state == MEDIA_TYPE.STATE_PREPARING) {
                autoStartPending = true;
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void stop() {
        super.stop();
        try {
            if (state != MEDIA_TYPE.STATE_IDLE) {
                libPlayer.stop();
            }
        } catch (Exception ignore) {

        }
    }

    private com.lorvevia.library.player.BasePlayer createLibPlayer() {
        com.lorvevia.library.player.BasePlayer temp;
        try {
            AdaptivePlayerStrategy configuration = new AdaptivePlayerStrategy();
            // ORIGINAL and any unlisted value get the system player; IJK gets the proxy address,
            // or null when there is no proxy.
            VideoPlayerStrategy.Player player = configuration.getPlayerType(false);
            switch (player) {
                case ORIGINAL:
                    temp = new SystemMediaPlayer();
                    break;
                case IJK:
                    temp = IjkPlayer.create(proxyServer != null ? proxyServer.getProxyAddress() : null);
                    break;
                default:
                    temp = new SystemMediaPlayer();
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
        return temp;
    }

    /**
     * Caching stays off unless a listener answers LISTENER_FINISH with true.
     */
    private boolean shouldUseCache() {
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            QueryResult result = entry.getValue().queryCacheIntercept();
            if (result == null) continue;
            if ("LISTENER_CONTINUE".equals(result.status)) {

            } else if ("LISTENER_FINISH".equals(result.status)) {
                return (boolean) result.value;
            }
        }
        return false;
    }

    /**
     * Consulted only when the proxy returns no URL, where false makes playWithCache skip loading;
     * it is true when no listener decides.
     */
    private boolean shouldPlayLocal() {
        for (Map.Entry<String, PlayerListener> entry : listeners.entrySet()) {
            QueryResult result = entry.getValue().queryLocalPlayback();
            if (result == null) continue;
            if ("LISTENER_CONTINUE".equals(result.status)) {

            } else if ("LISTENER_FINISH".equals(result.status)) {
                return (boolean) result.value;
            }
        }
        return true;
    }

    private void playDirect(String url) {
        try {
            // Stopping and then resetting puts the library player in a fresh state before the new
            // source is set.
            libPlayer.stop();
            libPlayer.reset();
            Map<String, String> headers = new HashMap<>();
            // Every request carries this fixed Referer header.
            String playbackReferer = "http://www.media-site.example";
            if (!TextUtils.isEmpty(playbackReferer)) {
                headers.put("Referer", playbackReferer);
            }
            libPlayer.setDataSource(context, Uri.parse(url), headers);
            // Preparation finishes later through onPrepared, which starts playback if
            // autoStartPending is set.
            libPlayer.prepareAsync();
        } catch (Exception ignore) {

        }
    }

    private void playWithCache(String url) {
        try {
            libPlayer.stop();
            libPlayer.reset();
            boolean useCache = shouldUseCache();
            if (useCache && proxyServer != null) {
                // Registers this object for the URL so that onCacheAvailable receives its cache
                // progress.
                proxyServer.registerCacheListener(this, url);
                String proxyUrl = proxyServer.getProxyUrl(url);
                // An empty proxy URL keeps the original URL, or returns without preparing when
                // shouldPlayLocal answers false.
                if (!TextUtils.isEmpty(proxyUrl)) {
                    url = proxyUrl;
                } else {
                    boolean playLocal = shouldPlayLocal();
                    if (!playLocal) return;
                }
            }
            Map<String, String> headers = new HashMap<>();
            String playbackReferer = "http://www.media-site.example";
            if (!TextUtils.isEmpty(playbackReferer)) {
                headers.put("Referer", playbackReferer);
            }
            libPlayer.setDataSource(context, Uri.parse(url), headers);
            libPlayer.prepareAsync();
        } catch (Exception ignore) {

        }
    }

}
