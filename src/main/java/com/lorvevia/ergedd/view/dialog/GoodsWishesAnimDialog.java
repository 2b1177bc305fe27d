/*
 * The constructor builds the window, sizes the container to the screen, loads the image and starts
 * the sound, so playback begins before show() is called. Each playSound creates one BasePlayer,
 * chosen by AdaptivePlayerStrategy, and prepares it asynchronously. pause and resume control start
 * through isPause. release is the shared teardown: it posts the restoring event only if playSound
 * set mPlayingMusic, then frees the player and the timer. Both dismiss and timer expiry run
 * release and notify the listener.
 */
package com.lorvevia.ergedd.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.library.player.VideoPlayerStrategy;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.IjkPlayer;
import com.lorvevia.library.player.SystemMediaPlayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Full-screen image shown with a sound clip. It closes when the sound completes, or a 3-second
 * timer is started if playback fails. It sends AudioChangeEvent2 code 2 before playing and code 6
 * on release, through EventBus.getDefault().post.
 */
public class GoodsWishesAnimDialog extends Dialog {

    private final Context mContext;
    private final ImageView ivImage;
    private BasePlayer mediaPlayer = null;
    private GoodsWishesAnimListener goodsWishesAnimListener;
    /**
     * Checked in the prepared callback, so a pause that happens before preparation completes keeps
     * playback from starting.
     */
    private boolean isPause = false;
    private CountDownTimer countdownTimer; // 3秒后回调
    private boolean mPlayingMusic = false;   // 播放前音频服务是否处于播放状态

    public GoodsWishesAnimDialog(@NonNull Context context, String imgurl, String voiceurl) {
        super(context);
        this.mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_goods_wishes_anim);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        ivImage = findViewById(R.id.iv_image);
        View container_view = findViewById(R.id.container_view);
        ViewGroup.LayoutParams layoutParams = container_view.getLayoutParams();
        // The container fills the whole screen whatever the layout XML specifies.
        layoutParams.height = ScreenUtils.getScreenHeight();
        layoutParams.width = ScreenUtils.getScreenWidth();
        container_view.setLayoutParams(layoutParams);

        ImageDisplayer.displayImage(imgurl, ivImage);
        playSound(voiceurl);

    }

    private void createCountdownTimer() {
        // 3000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish has an
        // effect.
        countdownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // This path calls release and the listener but not dismiss, so the dialog window
                // itself is left to the listener.
                release();
                if (goodsWishesAnimListener != null)
                    goodsWishesAnimListener.dismiss();
            }
        };
        countdownTimer.start();
    }

    private void createMediaPlayer() {
        AdaptivePlayerStrategy mPlayerAdapt = new AdaptivePlayerStrategy();
        VideoPlayerStrategy.Player player = mPlayerAdapt.getPlayerType(false);
        // Only IJK and ORIGINAL create a player; any other value leaves mediaPlayer null,
        // setDataSource then throws NullPointerException, and the catch below starts the timer.
        switch (player) {
            case IJK:
                mediaPlayer = IjkPlayer.create(null);
                break;
            case ORIGINAL:
                mediaPlayer = new SystemMediaPlayer();
                break;
        }
    }

    private void playSound(String path) {
        // Stops and frees any earlier player before a new one is created.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        final int playIndex = AudioPlayerService.getCurrentIndex();
        // If the service is running with audio active, the first call sets the flag and posts code
        // 2. Later calls post nothing until release clears the flag and posts code 6.
        if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
            if (!mPlayingMusic) {
                mPlayingMusic = true;
                EventBus.getDefault().post(new AudioChangeEvent2(2, playIndex, 0, 0));
            }
        }

        createMediaPlayer();
        // Sent as the Referer header on the media request.
        String referer = "http://www.media.example";

        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        try {
            //设置音频文件到MediaPlayer对象中
            mediaPlayer.setDataSource(mContext, Uri.parse(path), headers);
            mediaPlayer.setPreparedListener(new BasePlayer.PreparedListener() {
                @Override
                public void onPrepared() {
                    if (!isPause)
                        mediaPlayer.start();
                }
            });
            mediaPlayer.setCompletionListener(new BasePlayer.CompletionListener() {
                @Override
                public void onCompletion() {
                    // Completion goes through dismiss, which runs release and notifies the
                    // listener.
                    dismiss();
                }
            });
            mediaPlayer.setErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String message) {
                    // Returning true marks the error as handled; the timer then releases the
                    // player and notifies the listener after 3 s.
                    createCountdownTimer();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures in setDataSource or prepareAsync take the same 3-second path as playback
            // errors.
            createCountdownTimer();
        }
    }

    @Override
    public void dismiss() {
        // The window is dismissed first, then the player and timer are released and the listener
        // is told.
        super.dismiss();
        release();
        if (goodsWishesAnimListener != null)
            goodsWishesAnimListener.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void pause() {
        // The flag is recorded even while the dialog is not showing, so a later prepared callback
        // still will not start playback.
        isPause = true;
        if (!isShowing()) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    public void release() {
        try {
            int playIndex = AudioPlayerService.getCurrentIndex();
            // Code 6 is posted and the flag cleared only when the service is running, the index is
            // non-negative and playSound set the flag.
            if (AudioPlayerService.isServiceRunning() && playIndex >= 0) {
                if (mPlayingMusic) {
                    mPlayingMusic = false;
                    EventBus.getDefault().post(new AudioChangeEvent2(6, playIndex, 0, 0));
                }
            }

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (null != countdownTimer) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    public void resume() {
        isPause = false;
        // Clears the pause flag first, so a later prepared callback starts playback even when the
        // dialog is not showing.
        if (!isShowing()) return;
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    public void setListener(GoodsWishesAnimListener goodsWishesAnimListener) {
        this.goodsWishesAnimListener = goodsWishesAnimListener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface GoodsWishesAnimListener {
        void dismiss();
    }
}
