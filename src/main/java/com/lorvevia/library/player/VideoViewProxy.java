/*
 * Plays a video inside a TextureView through one swappable BasePlayer engine, and can play a muted
 * pre-roll ad before the main source. HTTP sources can be routed through a local caching proxy. If
 * the main video fails, it is opened once more with a fallback engine. setVideoPath stores the
 * source and calls setVideoURI, which either opens the main video directly or plays the ad first
 * and opens the main video when the ad ends. Both open paths return early until a Surface exists,
 * so onSurfaceTextureAvailable repeats the same ad-or-main choice, and whichever of the two
 * arrives last starts playback. The methods share mCurrentState (what the engine is in),
 * mTargetState (what the caller asked for), mSeekWhenPrepared, preVideo and the retry flag.
 * Caches, strategy and listeners should be set before setVideoPath, because each open reads them.
 */
package com.lorvevia.library.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.danikula.videocache.ProxyCache;
import com.lorvevia.library.R;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * At most one BasePlayer is held at a time. Each open releases the previous one and builds a new
 * one, so listeners and headers are attached again on every open.
 */
public class VideoViewProxy extends ScalableVideoView {
    private final static String TAG = "VideoViewProxy";

    // settable by the client
    private Map<String, String> mHeaders;

    // All the stuff we need for playing and showing a video
    public BasePlayer mMediaPlayer;
    /**
     * The constructor overwrites this whenever XML attributes are given. If the attribute is
     * missing there, the default index maps to NONE, not FIT_CENTER.
     */
    public ScalableType mScalableType = ScalableType.FIT_CENTER;

    /**
     * Reset to -1 before each engine is created; getDuration asks the engine directly instead.
     */
    private int mDuration;

    public static final int ERROR_IGNORE = 0;

    /**
     * Message code and 1000 ms period of the self-rescheduling tick in PlayingHandler.
     */
    private static final int PLAYING_TIMER_WHAT = 200;
    private static final int PLAYING_TIMER_DELAYED = 1000;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SUSPEND = 6;
    private static final int STATE_RESUME = 7;
    private static final int STATE_SUSPEND_UNSUPPORTED = 8;

    /**
     * mCurrentState tracks the engine, and mTargetState records the caller's wish, so a start() or
     * pause() issued during preparation is applied later by onPrepared or by the surface update
     * callback.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Checked only by openVideo; the ad path decides on proxying through ProxyChecker instead.
     */
    private boolean isCacheEnable = true;
    /**
     * False on the first attempt. Once set, openVideo skips the cache, the strategy is asked for
     * its retry engine, and the next error goes to the client. Only resetRetry clears it.
     */
    private boolean retry = false;
    private static int currentPosition = -1;
    private static int duration = -1;

    /**
     * Holds a texture kept after onSurfaceTextureDestroyed returned false, so the next
     * onSurfaceTextureAvailable can reattach it instead of using the new one.
     */
    private SurfaceTexture mSurfaceTexture;

    private Context mContext;

    /**
     * The proxy instance and the library listener currently registered for a URL. createCache
     * replaces the listener on every call, and stopCache unregisters it.
     */
    private com.danikula.videocache.HttpProxyCacheServer proxyCache;
    private com.danikula.videocache.CacheListener cacheListener;
    private String cacheDirectory;
    private CacheListener mCacheListener;

    /**
     * True from ad preparation until openVideo starts the main video. While it is true, start()
     * schedules no tick and checkPlayingState reports nothing.
     */
    private boolean isAdPlaying = false;

    /**
     * In audio mode the texture callbacks only attach or detach the surface; they never open, seek
     * or start playback.
     */
    private boolean audioStyle = false;

    /**
     * Maps the retry flag to an engine type in createMediaPlayer.
     */
    private VideoPlayerStrategy videoPlayerStrategy = new ExoFirstStrategy();

    /**
     * A non-null value makes the next open play this ad first. It is cleared when the ad ends
     * without a skip, on an ad error, or by playDetail and preVideoEmpty.
     */
    private PreVideo preVideo;
    /**
     * createCache rewrites this source's URI in place, so after a cached open it holds the local
     * proxy URL rather than the original one.
     */
    private UriSource mVideoSource;

    private EventSink mOnVideoPlayerStateCallback;

    /**
     * Both open paths return without doing anything while this is null.
     */
    private Surface mSurface;

    /**
     * Rescales using the current engine's video size, so an engine must already exist;
     * getVideoWidth dereferences mMediaPlayer.
     */
    @Override
    public void setScalableType(ScalableType scalableType) {
        mScalableType = scalableType;
        scaleVideoSize(getVideoWidth(), getVideoHeight());
    }

    public VideoViewProxy(Context context) {
        this(context, null);
    }

    public VideoViewProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private AnalyticsTracker tracker;

    public void setTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Static with a weak reference, so pending delayed messages do not keep a detached view alive.
     * The Handler is bound to the looper of the thread that constructs the view.
     */
    public static class PlayingHandler extends Handler {

        public WeakReference<VideoViewProxy> proxyRef;

        public PlayingHandler(VideoViewProxy proxy) {
            proxyRef = new WeakReference<>(proxy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoViewProxy proxy = proxyRef.get();
            if (proxy == null) {
                // The view has been collected, so the queue is emptied and the once-per-second
                // loop ends.
                this.removeCallbacksAndMessages(null);
            } else {
                if (msg.what == PLAYING_TIMER_WHAT) {
                    // Dropping any duplicate before rescheduling keeps at most one tick pending,
                    // so onPlaying fires about once per second.
                    this.removeMessages(PLAYING_TIMER_WHAT);
                    proxy.checkPlayingState();
                    this.sendEmptyMessageDelayed(PLAYING_TIMER_WHAT, PLAYING_TIMER_DELAYED);
                }
            }
        }
    }

    private PlayingHandler mHandler;

    /**
     * Runs on every tick but notifies the client only while the engine reports playing and no ad
     * is running. Paused or ad time therefore produces no onPlaying calls.
     */
    private void checkPlayingState() {
        if (!isPlaying() || isAdPlaying) {
            return;
        }
        if (mPlayingListener != null) {
            mPlayingListener.onPlaying();
        }
    }

    /**
     * 0 means no pending seek, and a positive value is a position in ms applied once the engine is
     * in a playback state. The audio branch of onSurfaceTextureDestroyed sets -1, which
     * onSurfaceTextureUpdated replaces with the current position.
     */
    private int mSeekWhenPrepared; // recording the seek position while preparing


    public VideoViewProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            // Reads the scale mode from the scaleStyle attributes. The stored int is used as an
            // ordinal into ScalableType, so the XML values must follow the enum order.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
            if (null != a) {
                int index = a.getInt(R.styleable.scaleStyle_scalableType, ScalableType.NONE.ordinal());
                a.recycle();
                mScalableType = ScalableType.values()[index];
            }
        }

        // The handler exists before any start() call can schedule a tick.
        mHandler = new PlayingHandler(this);
        mContext = context;
        initVideoView(context);
    }

    /**
     * Registers the texture callbacks that drive opening, takes focus, and resets both states to
     * IDLE.
     */
    private void initVideoView(Context context) {
        mContext = context;
        createSurface();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;

        // Lets the host Activity's volume keys adjust the music stream while this view is shown.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Playback is started from these callbacks. An open requested before the texture exists is
     * completed here once the surface becomes available.
     */
    private void createSurface() {
        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Audio mode only gives the new surface to any existing engine and returns without
                // opening anything.
                if (audioStyle) {
                    mSurface = new Surface(surface);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(mSurface);
                    }
                    return;
                }
                // Reattaches the texture kept from the previous destroy so rendering continues on
                // it. setSurfaceTexture needs API 16.
                if (mSurfaceTexture != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        setSurfaceTexture(mSurfaceTexture);
                    }
                    mSurface = new Surface(mSurfaceTexture);
                } else {
                    mSurface = new Surface(surface);
                }

                // Resumes only when suspended with a pending resume request. Otherwise it plays
                // the pending ad first if there is one, or else opens the main video.
                if (mMediaPlayer != null && mCurrentState == STATE_SUSPEND && mTargetState == STATE_RESUME) {
                    mMediaPlayer.setSurface(mSurface);
                    resume();
                } else if (preVideo != null) {
                    // Runs when the ad completes, fails or is skipped. If shouldSkipAd is true,
                    // the main video is not opened and preVideo stays set, leaving the next step
                    // to the caller, for example playDetail.
                    openAdVideo(new Runnable() {
                        @Override
                        public void run() {

                            if (prevideoListener != null) {
                                prevideoListener.onAdPrepare();
                            }

                            boolean isSkip = false;

                            if (prevideoListener != null
                                    && prevideoListener.shouldSkipAd()) {
                                // 视频手动跳过了
                                isSkip = true;
                            }

                            if (isSkip) {
                                return;
                            }

                            preVideo = null;
                            openVideo();
                        }
                    });
                } else {
                    openVideo();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Wraps the resized texture in a new Surface, but does not pass it to the engine.
                mSurface = new Surface(surface);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The position is recorded before the branch. It is -1 unless the state is PLAYING
                // or PAUSED.
                mSeekWhenPrepared = getCurrentPosition();
                if (audioStyle && mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                    mSeekWhenPrepared = -1;
                    // Audio mode detaches the surface and returns true, letting the system release
                    // the texture.
                    return true;
                }
                mSurfaceTexture = surface;
                // Returning false keeps the texture alive; it is stored so
                // onSurfaceTextureAvailable can reattach it.
                return false;
            }

            // Called for each frame. When start is wanted it applies any pending seek and calls
            // start(), which does nothing to the engine once the state is PLAYING.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (audioStyle)
                    return;
                boolean isValidState = (mTargetState == STATE_PLAYING);
                if (mMediaPlayer != null && isValidState) {
                    // Example: a pending 5000 causes seekTo(5000). In a playback state that sets
                    // the pending value to 0, so later frames do not seek again.
                    if (mSeekWhenPrepared == -1) {
                        mSeekWhenPrepared = getCurrentPosition();
                    }
                    if (mSeekWhenPrepared != 0) {
                        seekTo(mSeekWhenPrepared);
                    }
                    start();
                }
            }
        });
    }

    private void setVideoURI(UriSource uri) {
        setVideoURI(uri, null);
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    /**
     * Sets up the pre-roll ad player. It returns without a surface, and onSurfaceTextureAvailable
     * retries because preVideo is still set. createMediaPlayer reads mVideoSource, so the main
     * source must be set first; setVideoPath does this before setVideoURI.
     */
    private void openAdVideo(@NonNull Runnable onAdEnd) {
        if (mSurface == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        File file;
        try {
            // Without a cache directory the ad is skipped entirely and the main-video runnable
            // runs at once.
            if (TextUtils.isEmpty(cacheDirectory)) {
                onAdEnd.run();
                return;
            }
            // The proxy is used here only to find where the ad would be cached, so the next check
            // can test whether the file exists.
            com.danikula.videocache.HttpProxyCacheServer proxy = com.danikula.videocache.HttpProxyCacheServer.getInstance(getContext().getApplicationContext(), cacheDirectory);
            file = proxy.getCacheFile(preVideo.getUrl());
        } catch (Exception ex) {
            onAdEnd.run();
            return;
        }
        // The ad plays only when the network is available or the ad is already cached. Offline
        // with no cached file, it is skipped.
        if (!AppUtils.isNetworkAvailable(getContext()) && !file.exists()) {
            onAdEnd.run();
            return;
        }
        UriSource uriSource = new UriSource(Uri.parse(preVideo.getUrl()));

        // Broadcasts the music-service pause command so that music players listening for it stop.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        // Releases the previous engine but keeps mTargetState, so a start() issued earlier still
        // applies after preparation.
        release(false);

        // When ProxyChecker.isProxyConfigured() is true, the ad URL is used directly. Otherwise
        // createCache also replaces cacheListener with one for the ad URL.
        if (!ProxyChecker.isProxyConfigured()) {
            uriSource = createCache(uriSource);
        }

        try {
            mDuration = -1;
            mMediaPlayer = createMediaPlayer();

            if (tracker != null) {
                tracker.trackEvent(mMediaPlayer.getPlayerName(), "view");
            }

            mMediaPlayer.setPreparedListener(new BasePlayer.PreparedListener() {
                @Override
                public void onPrepared() {
                    // Without a listener, or after preVideo was cleared, the ad stays in PREPARING
                    // and isAdPlaying remains false.
                    if (prevideoListener == null || preVideo == null) {

                        return;
                    }
                    mCurrentState = STATE_PREPARED;
                    prevideoListener.onPrepared();
                    prevideoListener.onAdStart(preVideo);
                    isAdPlaying = true;
                }
            });
            mMediaPlayer.setVideoSizeListener(new BasePlayer.VideoSizeListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    scaleVideoSize(width, height);
                }
            });
            // Completion hands control to the runnable, which opens the main video unless the
            // listener asks to skip.
            mMediaPlayer.setCompletionListener(new BasePlayer.CompletionListener() {
                @Override
                public void onCompletion() {
                    onAdEnd.run();
                }
            });
            mMediaPlayer.setErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String message) {
                    // preVideo is cleared before continuing so that a later surface event does not
                    // reopen the failed ad.
                    preVideo = null;
                    onAdEnd.run();

                    return true;
                }
            });
            mMediaPlayer.setBufferListener(new BasePlayer.BufferListener() {
                @Override
                public void onBufferingUpdate(int percent) {
                }
            });
            mMediaPlayer.setInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    if (prevideoListener != null) {
                        prevideoListener.onInfo(what, extra);
                    }
                    // Returns false, leaving any default handling to the engine.
                    return false;
                }
            });


            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            if (!TextUtils.isEmpty(SharedConfig.sharedValue)) {
                mHeaders.put("Referer", SharedConfig.sharedValue);
            }
            mMediaPlayer.setDataSource(mContext, uriSource.getUri(), mHeaders);
            mMediaPlayer.setSurface(mSurface);
            // Both the ad and the main engine start muted; output level is then left to setVolume.
            mMediaPlayer.setMute(true);
            mMediaPlayer.prepareAsync();
            // we don't set the target state here either, but preserve the
            // target state that was there before.
            mCurrentState = STATE_PREPARING;

            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            onAdEnd.run();
        }
    }

    /**
     * Opens the main source. On a setup exception, the first attempt retries once through
     * retryOpenVideo. That call runs with retry set, so a second failure calls mErrorListener and
     * the client's error listener instead of recursing again.
     */
    private void openVideo() {
        if (mVideoSource == null || mSurface == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        // Clearing this lets start() schedule the per-second tick for the main video.
        isAdPlaying = false;
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);
        // Reports the source URL before proxying, and the proxy URL after, so both are sent to the
        // sink.
        if (mOnVideoPlayerStateCallback != null) {
            mOnVideoPlayerStateCallback.report("video_url", mVideoSource.getUri().toString());
        }

        // The cache is used only on the first attempt; a retry plays mVideoSource as it currently
        // stands.
        if (isCacheEnable && !retry) {
            mVideoSource = createCache(mVideoSource);
            if (mOnVideoPlayerStateCallback != null) {
                mOnVideoPlayerStateCallback.report("video_proxy_url", mVideoSource.getUri().toString());
            }
        }
        try {

            mDuration = -1;
            mMediaPlayer = createMediaPlayer();

            if (mOnVideoPlayerStateCallback != null) {
                if(retry){
                    // Marks that this open is the fallback attempt, then reports which engine was
                    // chosen.
                    mOnVideoPlayerStateCallback.report("player_fall_down", String.valueOf(retry));
                }
                mOnVideoPlayerStateCallback.report("player", getPlayerName());
            }

            if (tracker != null) {
                tracker.trackEvent(mMediaPlayer.getPlayerName(), "view");
            }

            mMediaPlayer.setPreparedListener(mPreparedListener);
            mMediaPlayer.setTrackCountListener(mOnAudioTrackListener);
            mMediaPlayer.setVideoSizeListener(new BasePlayer.VideoSizeListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    scaleVideoSize(width, height);
                }
            });
            mMediaPlayer.setCompletionListener(mCompletionListener);
            mMediaPlayer.setErrorListener(mErrorListener);
            mMediaPlayer.setBufferListener(mBufferingUpdateListener);
            mMediaPlayer.setInfoListener(mInfoListener);
            mMediaPlayer.setRenderListener(mSeekCompleteListener);

            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            if (!TextUtils.isEmpty(SharedConfig.sharedValue)) {
                mHeaders.put("Referer", SharedConfig.sharedValue);
            }

            // A multi-URI source goes in as a list with its sizes; createMediaPlayer always picks
            // ExoMediaPlayer for it.
            if (!mVideoSource.hasMultipleUris()) {
                mMediaPlayer.setDataSource(mContext, mVideoSource.getUri(), mHeaders);
            } else {
                mMediaPlayer.setDataSourceList(mContext, mVideoSource.getUris(), mVideoSource.getSizes(), mHeaders);
            }
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setMute(true);
            mMediaPlayer.prepareAsync();
            // we don't set the target state here either, but preserve the
            // target state that was there before.
            mCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Both states become ERROR, so isInPlaybackState is false until the retry or a new
            // open.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if(retry){
                mErrorListener.onError(0, 0, AppUtils.stackTraceToString(ex));
            }else{
                retryOpenVideo();
            }
            if (mMediaPlayer != null) {
                if (tracker != null) {
                    tracker.trackEvent(mMediaPlayer.getPlayerName(), ex.getMessage());
                }
            }
        }
    }

    private UriSource createCache(UriSource uriSource) {
        // This runs before any early return, so the previous listener pair goes to proxyCache.unregisterCacheListener on
        // every call, even when the new source is not cached.
        if (proxyCache != null && cacheListener != null) {
            proxyCache.unregisterCacheListener(cacheListener);
        }

        if (TextUtils.isEmpty(cacheDirectory))
            return uriSource;
        String realUri = uriSource.getUri().toString();

        if(realUri.startsWith("file://")){
            if(mOnVideoPlayerStateCallback!=null){
                mOnVideoPlayerStateCallback.report("video_source", "local");
            }
            return uriSource;
        }

        if (realUri.startsWith("http://127.0.0.1")) {
            return uriSource;
        }
        // Forwards every progress update to the client, plus a completion call when the percentage
        // reaches 100.
        cacheListener = new com.danikula.videocache.CacheListener() {
            @Override
            public void onCacheAvailable(File file, String realUrl, int percent) {
                if (mCacheListener == null)
                    return;

                mCacheListener.onCacheProgress(file, realUrl, percent);

                if (percent == 100) {
                    mCacheListener.onCacheComplete(file, realUrl);
                    String absolutePath = file.getAbsolutePath();
                    if (absolutePath.endsWith(".download")) {
                    }
                }
            }
        };

        try {
            // The listener is registered under the original URL, not the proxy URL returned below.
            proxyCache = com.danikula.videocache.HttpProxyCacheServer.getInstance(getContext().getApplicationContext(), cacheDirectory);
            proxyCache.registerCacheListener(cacheListener, realUri);
            // A fresh counter is created on each call. With errors 1 and 2 it returns early; from
            // error 3 on, it unregisters the listener and notifies the client and tracker.
            proxyCache.setErrorListener(new com.danikula.videocache.HttpProxyCacheServer.ErrorListener() {
                int errorCount = 0;
                @Override
                public void onError(Throwable throwable) {
                    errorCount++;
                    if (errorCount < 3) {
                        // 小于3次时可以重试几次
                        return;
                    }

                    if (proxyCache != null && cacheListener != null) {
                        proxyCache.unregisterCacheListener(cacheListener);
                        if (mCacheListener != null) {
                            mCacheListener.onError(throwable);
                        }
                        if (tracker != null) {
                            tracker.trackEvent("proxyCache", throwable.toString());
                        }
                    }
                    String errorMessage = "proxyCache error" + throwable.getMessage();
                }
            });
            // Mutates the given UriSource and returns it. If an exception occurs before this line,
            // the original URI is kept.
            uriSource.setUri(Uri.parse(proxyCache.getProxyUrl(realUri)));
            return uriSource;
        } catch (Exception e) {
            e.printStackTrace();
            return uriSource;
        }
    }

    /**
     * Multi-URI sources always get Exo. Otherwise the strategy picks an engine from the retry
     * flag, and the IJK engine receives the proxy address when a proxy exists.
     */
    private BasePlayer createMediaPlayer() {
        if (mVideoSource.hasMultipleUris()) {
            return new ExoMediaPlayer(getContext());
        }
        BasePlayer mediaPlayer = null;
        switch (videoPlayerStrategy.getPlayerType(retry)) {
            case IJK:
                mediaPlayer = (IjkPlayer.create(proxyCache != null ? proxyCache.getProxyAddress() : null));
                break;
            case EXO:
                mediaPlayer = new ExoMediaPlayer(getContext());
                break;
            case ORIGINAL:
                mediaPlayer = new SystemMediaPlayer();
                break;
            default:
                break;
        }
        String playerLog = "current video player: " + mediaPlayer.getPlayerName();
        return mediaPlayer;
    }

    /**
     * Moves to PREPARED, notifies the client, applies a pending seek, and starts if start was
     * requested. Example: seekTo(30000) during preparation stores 30000; here seekTo runs in
     * PREPARED, reaches the engine and resets the pending value to 0.
     */
    private BasePlayer.PreparedListener mPreparedListener = new BasePlayer.PreparedListener() {
        @Override
        public void onPrepared() {
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                if (mMediaPlayer != null) {
                    mOnPreparedListener.onPrepared();
                }
            }

            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            } else {
                if (!isPlaying() && seekToPosition == 0) {
                    getCurrentPosition();
                }
            }
        }
    };

    /**
     * Progress arrives on every proxy update, completion at 100 percent, and onError only from the
     * third proxy error on.
     */
    public interface CacheListener {
        void onCacheComplete(File file, String realUrl);

        void onCacheProgress(File file, String realUrl, int percent);

        void onError(Throwable throwable);
    }

    /**
     * Pre-roll callbacks. onAdPrepare and shouldSkipAd are also called when no ad is set, because
     * setVideoURI runs the same runnable directly.
     */
    public interface PreVideoListener {

        void onInfo(int what, int extra);

        // 缓冲结束，准备播放
        void onPrepared();

        // 广告开始播放
        void onAdStart(PreVideo preVideo);

        // 广告准备播放
        void onAdPrepare();

        /**
         * Returning true stops the main video from being opened after the ad.
         */
        boolean shouldSkipAd();
    }

    private BasePlayer.PreparedListener mOnPreparedListener;

    public void setOnPreparedListener(BasePlayer.PreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    private BasePlayer.TrackCountListener mOnAudioTrackListener;

    public void setOnAudioTrackListener(BasePlayer.TrackCountListener onAudioTrackListener) {
        this.mOnAudioTrackListener = onAudioTrackListener;
    }

    /**
     * A client listener set through setOnInfoListener replaces this default handling completely,
     * including the restart on code 702. Other codes fall through and return true.
     */
    private BasePlayer.InfoListener mInfoListener = new BasePlayer.InfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            if (mOnInfoListener != null) {
                return mOnInfoListener.onInfo(what, extra);
            } else {
                if (mMediaPlayer != null) {
                    switch (what) {
                        case 701:
                            break;
                        case 702:
                            // buffering finished, resume playback
                            mMediaPlayer.start();
                            break;
                    }
                }
                return true;
            }
        }
    };

    private BasePlayer.InfoListener mOnInfoListener;

    public BasePlayer.InfoListener getOnInfoListener() {
        return mOnInfoListener;
    }

    public void setOnInfoListener(BasePlayer.InfoListener onInfoListener) {
        this.mOnInfoListener = onInfoListener;
    }


    /**
     * Both states become COMPLETED, a state in which getDuration still answers but
     * getCurrentPosition returns -1.
     */
    private BasePlayer.CompletionListener mCompletionListener = new BasePlayer.CompletionListener() {
        @Override
        public void onCompletion() {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }
    };
    private BasePlayer.CompletionListener mOnCompletionListener;

    public void setOnCompletionListener(BasePlayer.CompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    /**
     * Records ERROR, tracks framework code, implementation code and the text before the first
     * colon, for example "Source: timeout" gives "Source". The first error retries and is hidden
     * from the client. After that, a client listener returning true ends handling; otherwise
     * completion is signalled while attached to a window.
     */
    private BasePlayer.ErrorListener mErrorListener = new BasePlayer.ErrorListener() {
        @Override
        public boolean onError(int framework_err, int impl_err, String message) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (mMediaPlayer != null) {
                try {
                    String errorType = "";
                    if (!TextUtils.isEmpty(message) && message.contains(":")) {
                        errorType = message.split(":")[0];
                    }
                    if (tracker != null) {
                        tracker.trackEvent(mMediaPlayer.getPlayerName(), framework_err + ":" + impl_err + ":" + errorType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mOnVideoPlayerStateCallback != null) {
                mOnVideoPlayerStateCallback.report("error_framework_code", String.valueOf(framework_err));
                mOnVideoPlayerStateCallback.report("error_impl_code", String.valueOf(impl_err));
                mOnVideoPlayerStateCallback.report("error_extra_info", message);
            }
            if(!retry){
                retryOpenVideo();
                return true;
            }
            if (mOnErrorListener != null
                    && mOnErrorListener.onError(framework_err, impl_err, message)) {
                return true;
            }

            /* Otherwise, finish playback, but only while we're attached to a window. */
            if (getWindowToken() != null) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
            return true;
        }
    };

    /**
     * Sets retry before opening so the new open skips the cache and the strategy returns its
     * fallback engine. Release and reset errors on the old engine are ignored.
     */
    private void retryOpenVideo() {
        retry = true;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
                mMediaPlayer.reset();
            } catch (Exception ex) {
            }
        }
        openVideo();
    }

    private BasePlayer.ErrorListener mOnErrorListener;

    public void setOnErrorListener(BasePlayer.ErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    /**
     * Stores the last percentage, then forwards it.
     */
    private BasePlayer.BufferListener mBufferingUpdateListener = new BasePlayer.BufferListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            mCurrentBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(percent);
            }
        }
    };

    private BasePlayer.BufferListener mOnBufferingUpdateListener;

    public void setOnBufferingUpdateListener(BasePlayer.BufferListener onBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    /**
     * Forwards render start to the listener given through setOnSeekCompleteListener.
     */
    private BasePlayer.RenderListener mSeekCompleteListener = new BasePlayer.RenderListener() {
        @Override
        public void onRenderStart() {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onRenderStart();
            }
        }
    };

    private BasePlayer.RenderListener mOnSeekCompleteListener;

    public void setOnSeekCompleteListener(BasePlayer.RenderListener onSeekCompleteListener) {
        this.mOnSeekCompleteListener = onSeekCompleteListener;
    }

    /*
     * release the media player in any state
     */
    public void release() {
        // Stops the engine if playing, resets it and releases it. Neither the field nor the states
        // change here; the open paths replace the engine right afterwards.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
    }

    /*
     * reset the media player in any state
     */
    public void reset() {
        // Only the target becomes IDLE; mCurrentState keeps its value.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mTargetState = STATE_IDLE;
    }

    /**
     * Used by both open paths with false, so an earlier start() survives into the new engine.
     */
    private void release(boolean cleartargetstate) {
        release();

        mCurrentState = STATE_IDLE;
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Throws NullPointerException when there is no engine. The answer comes from mCurrentState,
     * not from the engine.
     */
    public boolean isPause() throws RuntimeException {
        Objects.requireNonNull(mMediaPlayer, "MediaPlayer is NULL ... ");
        return mCurrentState == STATE_PAUSED;
    }

    /**
     * Starts the engine only in a playback state, but always records the target, so onPrepared or
     * the next frame update starts it later.
     */
    public void start() {
        if (isInPlaybackState() && mCurrentState != STATE_PLAYING) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
        if (isAdPlaying) {
            return;
        }
        // start the playing-second timer
        if (mHandler != null && !mHandler.hasMessages(PLAYING_TIMER_WHAT)) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(PLAYING_TIMER_WHAT, PLAYING_TIMER_DELAYED);
        }
    }

    /**
     * The target becomes PAUSED even when nothing is playing, which stops onPrepared from
     * auto-starting. onPaused fires only for a real pause.
     */
    public void pause() {

        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                if (mPlayingListener != null) {
                    mPlayingListener.onPaused();
                }
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Stops the engine without changing either state.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Full teardown that drops the engine, resets both states and cancels the tick even when no
     * engine exists.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }

        // remove messages
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Seeks now in a playback state; otherwise the position is kept for onPrepared or the frame
     * update.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    private int mCurrentBufferPercentage;

    /**
     * Returns -1 with no engine, in any state other than PLAYING or PAUSED, and when the engine
     * throws.
     */
    public int getCurrentPosition() {
        try {
            if (mMediaPlayer == null) {
                return -1;
            }
            if (mCurrentState == STATE_PLAYING
                    || mCurrentState == STATE_PAUSED) {
                return mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Like getCurrentPosition, but also answers in PLAYBACK_COMPLETED.
     */
    public int getDuration() {
        try {
            if (mMediaPlayer == null) {
                return -1;
            }
            if (mCurrentState == STATE_PLAYING
                    || mCurrentState == STATE_PAUSED
                    || mCurrentState == STATE_PLAYBACK_COMPLETED) {
                return mMediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Releases the kept texture and the surface wrapper, then drops the engine. The tick keeps
     * running, and checkPlayingState stays silent because there is no engine.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mSurface != null) {
            mSurface.release();
        }
        if (null == mMediaPlayer) return;
        if (isPlaying())
            stop();

        release();
        mMediaPlayer = null;
    }

    public void setVideoPlayerStrategy(@NonNull VideoPlayerStrategy videoPlayerStrategy) {
        this.videoPlayerStrategy = videoPlayerStrategy;
    }

    public EventSink getVideoPlayerStateCallback() {
        return mOnVideoPlayerStateCallback;
    }

    public void setOnVideoPlayerStateCallback(EventSink videoPlayerStateCallback) {
        mOnVideoPlayerStateCallback = videoPlayerStateCallback;
    }

    /**
     * URLs longer than 10240 characters are ignored without notice. The ad is stored before the
     * source so setVideoURI sees it.
     */
    public void setVideoPath(String _url, PreVideo preVideo) {
        if (_url.length() > 1024 * 10) {
            return;
        }
        this.preVideo = preVideo;

        mVideoSource = new UriSource(Uri.parse(_url));

        setVideoURI(mVideoSource);
    }

    /**
     * sizes is passed along with the URIs, entry for entry, to setDataSourceList.
     */
    public void setVideoPath(String[] playList, long[] sizes, PreVideo preVideo) {
        this.preVideo = preVideo;
        Uri[] uris = new Uri[playList.length];
        for (int i = 0; i < playList.length; i++) {
            uris[i] = Uri.parse(playList[i]);
        }
        mVideoSource = new UriSource(uris, sizes);

        setVideoURI(mVideoSource);
    }

    /**
     * Drops any pending ad and reopens the main source, for example after a skip.
     */
    public void playDetail() {
        if (mVideoSource == null) {
            return;
        }

        preVideo = null;

        setVideoURI(mVideoSource);
    }

    public void preVideoEmpty() {
        preVideo = null;
    }

    /**
     * Reopens the main source while keeping preVideo, so the ad plays again first.
     */
    public void startAdVideo() {
        if (mVideoSource == null) {
            return;
        }

        setVideoURI(mVideoSource);
    }

    /**
     * Gives the existing surface back to the engine after the host restarts.
     */
    public void onRestart() {
        if (mSurface != null)
            setDisplay(mSurface);
    }

    public void setAdPlayingState(boolean isPlaying) {
        isAdPlaying = isPlaying;
    }

    public void setPrevideoListener(PreVideoListener prevideoListener) {
        this.prevideoListener = prevideoListener;
    }

    private PreVideoListener prevideoListener;


    /**
     * Register a callback to be invoked when the playing second changed
     */
    public interface PlayingListener {
        void onPlaying();

        void onPaused();
    }

    private PlayingListener mPlayingListener;

    public void setPlayingSecondListener(PlayingListener mPlayingListener) {
        this.mPlayingListener = mPlayingListener;
    }

    // cache

    public String getBandWidth(String url) {
        if (proxyCache != null) {
            return proxyCache.getBandWidth(url);
        }
        return "proxyCache.disable";
    }

    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public void setCacheListener(CacheListener cacheListener) {
        this.mCacheListener = cacheListener;
    }

    /**
     * 禁用缓存，切换到无缓存播放
     */
    public void disableCache() {
        isCacheEnable = false;
    }

    /**
     * 启用缓存
     */
    public void enableCache() {
        isCacheEnable = true;
    }

    // 播放音频
    public void audioStyle(boolean audioStyle) {
        this.audioStyle = audioStyle;
    }

    public boolean hasPreVideo() {
        return preVideo != null;
    }

    public boolean isAdPlaying() {
        return isAdPlaying;
    }

    /**
     * Lets the next open use the cache and the strategy's first-choice engine again.
     */
    public void resetRetry() {
        retry = false;
    }

    /**
     * True for PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED and the suspend-related states, while
     * an engine exists.
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING);
    }

    /**
     * Negative positions are ignored; other values go unchanged to the engine's selectVideoTrack.
     */
    public void selectAudioTrack(int position) {
        if (position < 0) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.selectVideoTrack(position);
        }
    }

    public void disableAudioTrack() {
        if (mMediaPlayer != null) {
            mMediaPlayer.disableVideoRenderer();
        }
    }

    public String getPlayerName() {
        return mMediaPlayer != null ? mMediaPlayer.getPlayerName() : "NullPlayer";
    }

    public void setDisplay(Surface surface) {
        if(mMediaPlayer!=null){
            mMediaPlayer.setSurface(surface);
        }
    }

    public void setAvinfo(String url, ProxyCache.AvInfo avinfo) {
        if (proxyCache != null) {
            proxyCache.setAvinfo(url, avinfo);
        }
    }

    /**
     * Stops progress callbacks for the current URL; the proxy instance remains.
     */
    public void stopCache() {
        if (proxyCache != null && cacheListener != null) {
            proxyCache.unregisterCacheListener(cacheListener);
        }
    }

    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    /**
     * With no surface while suspended, it records a resume request that onSurfaceTextureAvailable
     * carries out. When the state is SUSPEND_UNSUPPORTED it reopens the source; in other states it
     * does nothing.
     */
    public void resume() {
        if (mSurface == null && mCurrentState == STATE_SUSPEND) {
            mTargetState = STATE_RESUME;
        } else if (mCurrentState == STATE_SUSPEND_UNSUPPORTED) {
            openVideo();
        }
    }

    public void setVideoURI(UriSource mUri, Map<String, String> mHeaders) {
        this.mHeaders = mHeaders;
        // Clears any pending seek so a new source starts from its beginning.
        mSeekWhenPrepared = 0;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSkip = false;
                if (prevideoListener != null) {
                    prevideoListener.onAdPrepare();
                }

                if (prevideoListener != null && prevideoListener.shouldSkipAd()) {
                    // 视频手动跳过了
                    isSkip = true;
                }

                if (isSkip) {
                    return;
                }

                preVideo = null;
                openVideo();
                requestLayout();
                invalidate();
            }
        };
        // With no ad the runnable runs at once; otherwise it runs when the ad ends, fails or
        // cannot be played.
        if (preVideo == null) {
            runnable.run();
        } else {
            openAdVideo(runnable);
        }
    }


}
