/*
 * Shows a warning overlay that plays either a remote SVGA animation with background music or a
 * video, and reports onPlayComplete when playback ends or the close button is tapped. show picks
 * the branch from the model. When a step fails, playLocalSvga falls back to the bundled
 * play_warn.svga, and playAssentMusic falls back to the bundled play_warn.mp3 for music. The two
 * audio players are created during a show and released and nulled by closeToast, while the video
 * view is created once and kept. Visibility changes only through show, hide and closeToast,
 * because setVisibility itself throws.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.VideoWarnModel;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.IjkPlayer;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.SystemMediaPlayer;
import com.lorvevia.library.player.VideoPlayerStrategy;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileDescriptor;
import java.net.URL;
import java.util.HashMap;

public class VideoWarnToastView extends FrameLayout {

    @BindView(R.id.warn_toast_iv)
    public SVGAImageView warnSvgaIv;
    @BindView(R.id.warn_toast_fl)
    public FrameLayout warnVideoFrameL;
    @BindView(R.id.warn_close_iv)
    public ImageView warnCloseIv;

    private OnToastListener onToastListener;
    /**
     * Player for the toast's bg_music; created by show's SVGA branch or by playLocalSvga, and
     * released and set to null by closeToast.
     */
    private BasePlayer mMediaPlayer;
    /**
     * Player for the bundled mp3; created lazily by playAssentMusic and released by closeToast.
     */
    private MediaPlayer mAssentMediaPlayer;

    private VideoWarnModel warnModel;
    /**
     * Created on the first video show by initVideoView and reused after that; closeToast only
     * stops it and leaves it in the frame.
     */
    private VideoViewProxy videoView;

    private void initView() {
        View view = FrameLayout.inflate(getContext(), R.layout.layout_warn_toast, this);
        ButterKnife.bind(this, view);
        // Closing by hand sends the same onPlayComplete as a natural end, after closeToast has
        // released the players.
        warnCloseIv.setOnClickListener((v) -> {
            closeToast();
            if (null != onToastListener) {
                onToastListener.onPlayComplete();
            }
        });
    }

    public void hide() {
        // Calls the superclass directly because this class's own setVisibility throws.
        super.setVisibility(GONE);
        try {
            // Errors while clearing the animation are swallowed so that hiding still counts as
            // done.
            warnSvgaIv.clear();
        } catch (Throwable throwable) {
        }
    }

    public void closeToast() {
        // Acts only while visible, so a second call, or a call before any show, does nothing.
        if (getVisibility() == VISIBLE) {
            if (null != videoView && videoView.isPlaying()) {
                videoView.stop();
            }
            try {
                if (null != mMediaPlayer) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    // The field is nulled after release so that the next show or playLocalSvga
                    // builds a new player instead of touching a released one.
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            } catch (Throwable e) {
            }
            try {
                if (null != mAssentMediaPlayer) {
                    if (mAssentMediaPlayer.isPlaying()) {
                        mAssentMediaPlayer.stop();
                    }
                    mAssentMediaPlayer.reset();
                    mAssentMediaPlayer.release();
                    mAssentMediaPlayer = null;
                }
            } catch (Throwable e) {
            }
            hide();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Callers must use show, hide or closeToast, which go through super.setVisibility.
        throw new IllegalStateException("SetVisibility has been disabled");
    }

    public interface OnToastListener {
        void onPlayComplete();
    }

    public void setOnToastListener(OnToastListener onToastListener) {
        this.onToastListener = onToastListener;
    }

    public VideoWarnToastView(Context context) {
        this(context, null);
    }

    public VideoWarnToastView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoWarnToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void show(VideoWarnModel warnModel) {
        // A null model leaves the view hidden and sends no callback.
        if (null == warnModel) {
            return;
        }
        super.setVisibility(VISIBLE);
        this.warnModel = warnModel;
        try {
            // A toast.image ending in "svga" selects the remote animation; otherwise a non-empty
            // toast.video plays as video; with neither, or with no toast, the listener is told at
            // once. The endsWith call needs a non-null image; a null one throws into the outer
            // catch.
            if (null != warnModel.toast && warnModel.toast.image.endsWith("svga")) {
                // The player exists before decoding starts, so playMusic in onComplete has one to
                // load.
                mMediaPlayer = createMediaplayer();
                new SVGAParser(AppContext.getApplication()).decodeFromURL(new URL(warnModel.toast.image), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        warnSvgaIv.setImageDrawable(drawable);
                        warnSvgaIv.startAnimation();
                        warnSvgaIv.setVisibility(VISIBLE);
                        warnCloseIv.setVisibility(VISIBLE);
                        // In this branch completion comes from the music player, not the
                        // animation, so the toast lasts as long as bg_music plays.
                        playMusic(warnModel.toast.bg_music);
                    }

                    @Override
                    public void onError() {
                        // A failed download or parse switches to the bundled animation, which then
                        // plays the same bg_music.
                        playLocalSvga();
                    }
                });
            } else if (null != warnModel.toast && !TextUtils.isEmpty(warnModel.toast.video)) {
                if (null == videoView) {
                    initVideoView();
                }
                String fileDirectory = StorageUtils.getFileDirectory(getContext(), "good-top-video-cache");
                String warnToastVideo = warnModel.toast.video;
                String videoCacheUrl;
                try {
                    HttpProxyCacheServer cacheServer;
                    cacheServer = HttpProxyCacheServer.getInstance(AppContext.getApplication(), fileDirectory);
                    // getProxyUrl returns an address served by the local caching proxy, which
                    // stores the streamed video under fileDirectory.
                    videoCacheUrl = cacheServer.getProxyUrl(warnToastVideo);
                } catch (Throwable e) {
                    // The wrapped failure ends in the outer catch, leaving the view visible
                    // without video or callback until closeToast runs.
                    throw new RuntimeException(e);
                }
                // Playback itself starts in the prepared listener set by initVideoView.
                videoView.setVideoPath(videoCacheUrl, null);
            } else {
                if (null != onToastListener) {
                    onToastListener.onPlayComplete();
                }
            }
        } catch (Throwable e) {
        }
    }

    public void initVideoView() {
        // The video view fills warnVideoFrameL.
        videoView = new VideoViewProxy(getContext());
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        warnVideoFrameL.addView(videoView, layoutParams);

        videoView.disableCache();
        SharedConfig.sharedValue = "http://www.kids-video.example";
        videoView.setVideoPlayerStrategy(new AdaptivePlayerStrategy());
        // A finished video reports onPlayComplete; exceptions from the listener are swallowed.
        videoView.setOnCompletionListener(() -> {
            if (videoView != null) {
                try {
                    if (null != onToastListener) {
                        onToastListener.onPlayComplete();
                    }
                } catch (Throwable e) {
                }
            }
        });
        videoView.setOnErrorListener(new BasePlayer.ErrorListener() {
            @Override
            public boolean onError(int what, int extra, String msg) {
                // A video error switches to the bundled animation plus bg_music.
                playLocalSvga();
                return false;
            }
        });
        videoView.setOnPreparedListener(() -> {
            // The close button appears only once the video is ready, just as the SVGA paths show
            // it only once the animation is set.
            videoView.start();
            warnCloseIv.setVisibility(VISIBLE);
        });
    }

    private void playMusic(String music) {
        try {
            if (null == mMediaPlayer) {
                return;
            }
            // Resets first because playLocalSvga can reuse a player that an earlier call already
            // loaded.
            mMediaPlayer.reset();
            mMediaPlayer.setPreparedListener(new BasePlayer.PreparedListener() {
                @Override
                public void onPrepared() {
                    try {
                        mMediaPlayer.start();
                    } catch (Exception e) {
                    }
                }
            });
            mMediaPlayer.setErrorListener((what, extra, msg) -> {
                // If the remote music fails, the bundled mp3 plays instead and its own completion
                // reports onPlayComplete.
                playAssentMusic();
                return false;
            });
            mMediaPlayer.setCompletionListener(new BasePlayer.CompletionListener() {
                @Override
                public void onCompletion() {
                    if (null != onToastListener) {
                        onToastListener.onPlayComplete();
                    }
                }
            });
            // Any exception from parsing or setting the source lands in the catch below, and then
            // this player sends no completion.
            mMediaPlayer.setDataSource(AppContext.getApplication(), Uri.parse(music), new HashMap<>());
            mMediaPlayer.prepareAsync();
        } catch (Throwable e) {
        }
    }

    /**
     * Plays the bundled play_warn.mp3 and reports onPlayComplete when it ends. The MediaPlayer is
     * created when needed and reused on later calls until the toast is closed.
     */
    private void playAssentMusic() {
        try {
            if (null == mAssentMediaPlayer) {
                mAssentMediaPlayer = new MediaPlayer();
            }
            mAssentMediaPlayer.reset();
            mAssentMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mp.start();
                    } catch (Exception e) {
                    }
                }
            });
            mAssentMediaPlayer.setOnCompletionListener((mp) -> {
                if (null != onToastListener) {
                    onToastListener.onPlayComplete();
                }
            });
            // The asset lies inside the APK, so the descriptor covers the package file and the
            // start offset and length pick out just the mp3; try-with-resources closes the
            // AssetFileDescriptor after setDataSource has returned.
            try (AssetFileDescriptor fd = getContext().getAssets().openFd("play_warn.mp3")) {
                FileDescriptor fileDescriptor = fd.getFileDescriptor();
                mAssentMediaPlayer.setDataSource(fileDescriptor, fd.getStartOffset(), fd.getLength());
            }
            mAssentMediaPlayer.prepareAsync();
        } catch (Throwable e) {
        }
    }

    private void playLocalSvga() {
        // warnModel is set only by show, so nothing happens if show never received a model.
        if (null == warnModel) {
            return;
        }
        SVGAParser svgaParser = new SVGAParser(AppContext.getApplication());
        svgaParser.decodeFromAssets("play_warn.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                warnSvgaIv.setImageDrawable(drawable);
                warnSvgaIv.startAnimation();
                warnSvgaIv.setVisibility(VISIBLE);
                warnCloseIv.setVisibility(VISIBLE);
                // Rebuilds the music player when closeToast or the video path left it null.
                if (null == mMediaPlayer) {
                    mMediaPlayer = createMediaplayer();
                }
                playMusic(warnModel.toast.bg_music);
            }

            @Override
            public void onError() {
                // If the bundled animation also fails, the image is hidden and no music or
                // callback follows.
                warnSvgaIv.setVisibility(GONE);
            }
        });
    }

    /**
     * Picks the engine from AdaptivePlayerStrategy.getPlayerType(false): IJK yields IjkPlayer,
     * while ORIGINAL and any other value yield SystemMediaPlayer.
     */
    private BasePlayer createMediaplayer() {
        BasePlayer player;
        AdaptivePlayerStrategy adaptivePlayerStrategy = new AdaptivePlayerStrategy();
        VideoPlayerStrategy.Player playerType = adaptivePlayerStrategy.getPlayerType(false);

        switch (playerType) {
            case IJK:
                player = IjkPlayer.create(null);
                break;
            case ORIGINAL:
                player = new SystemMediaPlayer();
                break;
            default:
                player = new SystemMediaPlayer();
        }
        return player;
    }
}
