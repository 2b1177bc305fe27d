/*
 * Adapts Android's MediaPlayer to the BasePlayer contract, tracking readiness with a single
 * prepared flag rather than a state number. prepareAsync clears the flag and the wrapped prepared
 * callback sets it. Until then, start, stop and pause do nothing, position and duration return 0,
 * and isPlaying returns false. Most calls catch exceptions from MediaPlayer and either swallow or
 * print them rather than passing them on. Only a single source is supported: setDataSourceList
 * forwards a one-element list and rejects any other length.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * @Description 系统媒体播放器实现
 */
public class SystemMediaPlayer extends BasePlayer {

    public MediaPlayer player;
    /**
     * Cleared by prepareAsync and set when onPrepared fires. It gates start, stop, pause,
     * isPlaying, position and duration.
     */
    public boolean prepared = false;

    /**
     * 新建SystemMediaPlayer实例
     */
    public SystemMediaPlayer() {
        player = new MediaPlayer();
    }

    @Override
    public void start() {
        // Before onPrepared this does nothing. Exceptions from MediaPlayer are swallowed.
        if (!prepared) {
            return;
        }
        try {
            player.start();
        } catch (Exception e) {

        }
    }

    @Override
    public void stop() {
        // Errors from stop are printed and swallowed, so the caller gets no signal that stopping
        // failed.
        if (!prepared) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before onPrepared, but -1 if MediaPlayer throws.
        if (!prepared) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getDuration() {
        // Same as position: 0 before onPrepared, -1 if MediaPlayer throws.
        if (!prepared) {
            return 0;
        }
        try {
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getVideoHeight() {
        // Size and seekTo are forwarded without checking prepared, and any MediaPlayer exception
        // from them reaches the caller.
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        // False both before onPrepared and when MediaPlayer throws, so a false result does not
        // tell a paused player from an unavailable one.
        if (!prepared) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void pause() {
        if (!prepared) {
            return;
        }
        try {
            player.pause();
        } catch (Exception e) {

        }
    }

    @Override
    public void prepareAsync() {
        // prepared is set by the prepared listener once preparation finishes.
        prepared = false;
        // An exception from prepareAsync is not caught here, so it reaches the caller with
        // prepared left false.
        player.prepareAsync();
    }

    @Override
    public void release() {
        try {
            // release and reset print failures instead of throwing them.
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        try {
            player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // headers are passed as given, and this class adds no proxy entry.
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSourceList(Context context, Uri[] uris, long[] durations, Map<String, String> headers) throws IOException {
        // Exactly one uri is accepted, and its duration and the durations array are ignored. An
        // empty array or two or more uris throw IllegalArgumentException, so a UriSource built
        // from one uri works here and one built from two does not.
        if (uris.length == 1) {
            player.setDataSource(context, uris[0], headers);
        } else {
            throw new IllegalArgumentException("Original dosen't support connected videos");
        }
    }

    @Override
    public void setBufferListener(final BasePlayer.BufferListener listener) {
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // 回调进度
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
    }

    @Override
    public void setCompletionListener(final BasePlayer.CompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 回调监听
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
    }

    @Override
    public void setErrorListener(final BasePlayer.ErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    // The message is always null here, and the listener's result is returned to
                    // MediaPlayer. On Android's MediaPlayer, a false result makes it call the
                    // completion listener afterwards.
                    return listener.onError(what, extra, null);
                }
                return false;
            }
        });
    }

    @Override
    public void setInfoListener(final BasePlayer.InfoListener listener) {
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    // The listener decides whether the info was handled. With no listener the
                    // result is false.
                    return listener.onInfo(what, extra);
                }
                return false;
            }
        });
    }

    @Override
    public void setPreparedListener(final BasePlayer.PreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flag is set before the listener runs, so a listener that calls start right
                // away is not ignored.
                prepared = true;
                listener.onPrepared();
            }
        });
    }

    @Override
    public void setRenderListener(final BasePlayer.RenderListener listener) {
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // 回调监听
                if (listener != null) {
                    listener.onRenderStart();
                }
            }
        });
    }

    @Override
    public void setVideoSizeListener(final BasePlayer.VideoSizeListener listener) {
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public void setMute(boolean mute) {
        player.setScreenOnWhilePlaying(mute);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void disableVideoRenderer() {
        // TODO: 禁用视频
    }

    @Override
    public void selectVideoTrack(int video) {
        // TODO: 切换视频轨
    }

    @Override
    public void setTrackCountListener(BasePlayer.TrackCountListener listener) {
        // TODO: 轨道数目回调
    }

    @Override
    public String getPlayerName() {
        return "OriginalMediaPlayer";
    }
}
