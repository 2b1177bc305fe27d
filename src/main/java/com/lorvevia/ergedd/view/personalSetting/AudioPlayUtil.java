/*
 * Keeps one process-wide player for playing a single audio address at a time. setVideoData
 * discards the current player, builds a new one and starts asynchronous preparation. When
 * preparation finishes, the registered MediaListener's preComplete is called, and that is the
 * point where callers can call start. stop only halts a player that is playing, and release drops
 * the player so the next setVideoData rebuilds it. The player and the listener are shared by every
 * caller of getInstance.
 */
package com.lorvevia.ergedd.view.personalSetting;

import android.net.Uri;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.util.focus.AudioFocusManager;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.IjkPlayer;
import com.lorvevia.library.player.SystemMediaPlayer;
import com.lorvevia.library.player.VideoPlayerStrategy;

/**
 * 播放器播放工具类
 */
public class AudioPlayUtil {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AudioPlayUtil instance;
    /**
     * Null after release until initMediaPlayer runs again; start, stop and release check for null
     * before using it.
     */
    private BasePlayer mMediaPlayer;
    private MediaListener mediaListener;


    public static AudioPlayUtil getInstance() {
        if (instance == null) {
            synchronized (AudioPlayUtil.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new AudioPlayUtil();
                }
            }
        }
        return instance;
    }

    private AudioPlayUtil() {
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        // A player is built only when none exists, so a second call keeps the first player and its
        // listeners.
        if (mMediaPlayer == null) {
            mMediaPlayer = createMediaplayer();
            // mediaListener is read when the callback fires, not when it is registered, so a
            // listener set after setVideoData still gets preComplete.
            mMediaPlayer.setPreparedListener(() -> {
                if (mediaListener != null) {
                    mediaListener.preComplete();
                }
            });
            mMediaPlayer.setCompletionListener(new BasePlayer.CompletionListener() {
                @Override
                public void onCompletion() {

                }

            });
            mMediaPlayer.setErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int frameworkErr, int implErr, String e) {
                    return true;
                }
            });
            mMediaPlayer.setInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    return false;
                }
            });
        }
    }

    //获取总时长
    public long getMediaDuration() {
        return mMediaPlayer.getDuration();
    }

    public void release() {
        if (mMediaPlayer != null) {
            // The player is reset before it is released, and the field is then nulled so
            // initMediaPlayer creates a fresh player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * 设置播放地址并异步准备
     */
    public void setVideoData(String videoUrl) {
        try {
            // Each new address gets a new player, which ends any earlier playback and registers
            // the listeners again on the new instance.
            release();
            initMediaPlayer();
            // Any exception from parsing or setting the source is caught and ignored; preparation
            // then never starts and preComplete is not called.
            mMediaPlayer.setDataSource(AppContext.getApplication(), Uri.parse(videoUrl), null);
            mMediaPlayer.prepareAsync();
        } catch (Throwable e) {
        }
    }

    /**
     * 播放音频
     */
    public void start() {
        AudioFocusManager audioFocusManager = new AudioFocusManager(AppContext.getApplication());
        // Audio focus is requested with a null listener on every start, before playback begins.
        audioFocusManager.requestAudioFocus(null);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                // If the clip is already playing, it seeks back to zero so start plays it from the
                // beginning instead of continuing.
                mMediaPlayer.seekTo(0);
            }
            mMediaPlayer.start();
        }
    }

    /**
     * 停止音频播放
     */
    public void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
    }

    private BasePlayer createMediaplayer() {
        BasePlayer player;
        // The implementation comes from AdaptivePlayerStrategy with false passed in. IJK gives
        // IjkPlayer; ORIGINAL and any other value give SystemMediaPlayer.
        VideoPlayerStrategy.Player playerType = new AdaptivePlayerStrategy().getPlayerType(false);
        switch (playerType) {
            case IJK:
                player = IjkPlayer.create(null);
                break;
            case ORIGINAL:
                player = new SystemMediaPlayer();
                break;
            default:
                player = new SystemMediaPlayer(); // default to original.
                break;
        }
        return player;
    }

    /**
     * Receives the prepared event, so callers know when start can be called.
     */
    public interface MediaListener {
        void preComplete();
    }

}
