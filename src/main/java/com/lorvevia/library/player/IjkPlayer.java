/*
 * Wraps an IjkMediaPlayer behind the BasePlayer contract, setting up hardware decoding, frame
 * dropping, a manual start after preparation and protocol whitelists in the constructor. An int
 * state field tracks the lifecycle: prepareAsync moves it to 1 or -1, the wrapped prepared,
 * completion and error callbacks move it to 2, 5 and -1, and stop, reset and release return it to
 * 0. Position and duration are read from the player only while isActive holds, and otherwise
 * report -1. A non-empty proxy address is added as an http_proxy header to each single data
 * source. A list of sources is written to an ffconcat playlist file, and the player opens that
 * file instead of the uris.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * @Description IjkPlayer实现
 */
public class IjkPlayer extends BasePlayer {

    /**
     * 当前的播放状态
     * 0:IDLE
     * 1:PREPARING
     * 2:PREPARED
     * 5:COMPLETED
     * <p>
     * -1:ERROR
     */
    public int state = 0;

    /**
     * Created once in the constructor and never reassigned in this class; every override calls it
     * directly.
     */
    public IjkMediaPlayer player;
    /**
     * Stays null when the constructor receives null or an empty string, and setDataSource adds the
     * proxy header only when it is non-empty.
     */
    public String proxyAddress;
    /**
     * Kept alongside the wrapper installed on the player, so that a failure thrown by
     * prepareAsync, which is caught outside the player's own error callback, reaches the same
     * listener.
     */
    private ErrorListener errorListener;

    /**
     * 新建IjkPlayer实例
     *
     * @param proxyAddress 代理服务器的地址
     */
    public IjkPlayer(String proxyAddress) {
        this.player = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(4);

        // 开启mediacodec硬解码
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);

        // 屏蔽OpenSL ES音频输出
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

        // 视频帧输出格式为RV32
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);

        // 开启丢帧策略
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

        // 准备好后手动开始播放
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        // 关闭媒体服务的Range支持
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "http-detect-range-support", 0);

        // 跳过环路滤波
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        // 开启精准seek
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        // 关闭安全模式
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", "0");

        // 设置协议白名单
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "protocol_whitelist", "ffconcat,file,http,https");
        // 设置格式层协议白名单
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "concat,http,tcp,https,tls,file");

        // Null or empty input leaves proxyAddress null, so no http_proxy header is ever added for
        // this instance.
        if (!TextUtils.isEmpty(proxyAddress)) {
            this.proxyAddress = proxyAddress;
        }
    }

    /**
     * 创建IjkPlayer实例
     *
     * @param proxyAddress 代理服务器的地址
     */
    public static IjkPlayer create(String proxyAddress) {
        return new IjkPlayer(proxyAddress);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
        // Returning to IDLE makes isActive false, so position and duration report -1 until a new
        // preparation completes.
        state = 0;
    }

    /**
     * 判断播放器是否处于可执行状态
     */
    public final boolean isActive() {
        // Among the states this class sets, only PREPARED (2) and COMPLETED (5) pass. For example,
        // after onCompletion sets 5 the position can still be read, while during PREPARING (1) it
        // reads -1.
        return player != null && state != -1 && state != 0 && state != 1;
    }

    @Override
    public int getCurrentPosition() {
        if (isActive()) {
            // The player's long position is narrowed to int here. A result of -1 means the player
            // is not active, not a real position.
            return (int) player.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public int getDuration() {
        if (isActive()) {
            return (int) player.getDuration();
        }
        return -1;
    }

    @Override
    public int getVideoHeight() {
        // Size, isPlaying, pause and seekTo go straight to the player with no state check, unlike
        // position and duration.
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void prepareAsync() {
        try {
            player.prepareAsync();
            // PREPARING is set only if prepareAsync returns normally. Any exception marks ERROR
            // and is reported to the error listener.
            state = 1;
        } catch (Exception e) {
            state = -1;
            if (errorListener != null) {
                errorListener.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0, "Unknown");
            }
        }
    }

    @Override
    public void release() {
        player.release();
        // Like stop and reset, release sets IDLE, but the released player object stays in the
        // field.
        state = 0;
    }

    @Override
    public void reset() {
        // Resetting returns to IDLE, so isActive stays false until onPrepared runs again.
        player.reset();
        state = 0;
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // When the caller passes a map, the http_proxy entry is written into that same map. A null
        // map is replaced by a new one only when a proxy is set, so without a proxy a null map is
        // passed through.
        if (!TextUtils.isEmpty(proxyAddress)) {
            if (headers == null) {
                headers = new HashMap<>();
            }

            headers.put("http_proxy", proxyAddress);
        }

        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSourceList(Context context, Uri[] uris, long[] durations, Map<String, String> headers) throws IOException {
        String mediaFileDir;
        // The playlist directory is ffconcat under external storage when that is mounted, and
        // otherwise ffconcat under the app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mediaFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "ffconcat" + File.separator;
        } else {
            mediaFileDir = context.getFilesDir().getAbsolutePath() + File.separator + "ffconcat" + File.separator;
        }

        File mediaDir = new File(mediaFileDir);
        //noinspection ResultOfMethodCallIgnored
        mediaDir.mkdirs();

        // The random UUID name gives each call its own playlist file, so lists prepared one after
        // another do not overwrite each other.
        File file = new File(mediaFileDir + UUID.randomUUID().toString() + ".ffconcat");
        FileOutputStream stream = new FileOutputStream(file);

        StringBuilder sb = new StringBuilder();
        sb.append("ffconcat version 1.0\n");

        // A uri with a scheme other than file writes its whole string; a file or scheme-less uri
        // writes only its decoded path. Each is followed by its duration, given in milliseconds
        // and written in seconds as ffconcat reads it. durations must be at least as long as uris.
        // Example: /a.mp4 with 1000 and http://h/b.mp4?k=v with 2000 write "file '/a.mp4'",
        // "duration 1.0", "file 'http://h/b.mp4?k=v'", "duration 2.0".
        for (int i = 0; i < uris.length; i++) {
            String scheme = uris[i].getScheme();
            sb.append("file '");
            // A single quote is escaped by closing the quote, adding an escaped quote and
            // reopening it. For example, /a'b.mp4 is written as '/a'\''b.mp4'.
            sb.append((scheme == null || "file".equals(scheme) ? uris[i].getPath() : uris[i].toString())
                    .replace("'", "'\\''"));
            sb.append("'\n");
            sb.append("duration ");
            // Dividing by 1000.0 yields a double, so 1500 ms is written as 1.5.
            sb.append(durations[i] / 1000.0);
            sb.append("\n");
        }

        stream.write(sb.toString().getBytes());
        stream.close();

        // The player opens the local playlist, not the uris. The ffconcat and concat entries in
        // the constructor's whitelists let it read that file, and the file, http and https entries
        // let it read the sources the file lists.
        player.setDataSource(file.getPath());
    }

    @Override
    public void setBufferListener(final BufferListener listener) {
        // percent is passed on unchanged. Passing a null listener still replaces any earlier
        // native callback with one that does nothing.
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                // 回调进度
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
    }

    @Override
    public void setCompletionListener(final CompletionListener listener) {
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // COMPLETED keeps isActive true, so position and duration stay readable after
                // playback ends. The state is set before the listener runs, so the listener sees
                // it.
                state = 5;
                // 回调监听
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
    }

    @Override
    public void setErrorListener(final ErrorListener listener) {
        // Stored before the native callback is installed, so prepareAsync failures and native
        // errors reach the same listener.
        errorListener = listener;
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // ERROR makes isActive false before the listener is told.
                state = -1;
                // 回调监听
                if (listener != null) {
                    // Code 200 gets its own message, and every other code is reported as Unknown.
                    listener.onError(what, extra, what == 200 ?
                            "Invalid progressive playback" :
                            "Unknown");
                }

                // The result is true whether or not a listener is set, and the listener's own
                // boolean result is discarded.
                return true;
            }
        });
    }

    @Override
    public void setInfoListener(final InfoListener listener) {
        // The info result is the listener's answer, or false when no listener is set.
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // 回调监听
                return listener != null && listener.onInfo(what, extra);
            }
        });
    }

    @Override
    public void setPreparedListener(final PreparedListener listener) {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // PREPARED is set only here. If setPreparedListener is never called, isActive
                // never becomes true, and position and duration always return -1.
                state = 2;
                // 回调监听
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    @Override
    public void setRenderListener(final RenderListener listener) {
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                // 回调监听
                if (listener != null) {
                    listener.onRenderStart();
                }
            }
        });
    }

    @Override
    public void setVideoSizeListener(final VideoSizeListener listener) {
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                // 回调监听
                if (listener != null) {
                    // The sample aspect ratio (sarNum, sarDen) is dropped, and only width and
                    // height are passed on.
                    listener.onVideoSizeChanged(width, height);
                }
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
    public void setTrackCountListener(TrackCountListener listener) {
        // TODO: 轨道数目回调
    }

    @Override
    public String getPlayerName() {
        return "IjkMediaPlayer";
    }
}
