/*
 * Plays an intro sound once, using static flags so that the play request may come before or after
 * loading ends, and the splash screen may be destroyed first. loadSoundIntroduce resets the flags,
 * creates the pool if needed and starts loading. playSoundIntroduce plays at once if loading is
 * done, or otherwise marks a pending request. The load callback then releases, plays or records
 * the loaded state, and each playback frees the pool 2000 ms later.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.focus.AudioFocusManager;

public class SoundIntroduceUtil {
    private static int mSoundId;
    private static SoundPool mSoundPool;
    //是否加载完成
    private static boolean mHadLoaded;
    //是否需要播放
    private static boolean mNeedPlay;
    //闪屏页是否已销毁
    private static boolean mSplashDestroy;
    /**
     * Delay in milliseconds between starting playback and releasing the pool.
     */
    private static final long releaseTime = 2000;


    private static SoundPool initSoundPool() {

        // From API 21 the builder limits the pool to one stream on the music stream type; older
        // versions use the constructor with the same settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            return builder.build();
        } else {
            return new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

    }

    private static void intFlag() {
        mHadLoaded = false;
        mNeedPlay = false;
        mSplashDestroy = false;
    }


    public static void loadSoundIntroduce(Context context) {
        // Clears flags left over from an earlier run so that they cannot trigger a play or release
        // on this load.
        intFlag();
        if (mSoundPool == null) {
            mSoundPool = initSoundPool();
        }
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            // A destroyed splash takes priority over a pending play request, so the sound is freed
            // without playing.
            if (mSplashDestroy) {
                release();
            } else {
                if (mNeedPlay) {
                    play();
                } else {
                    mHadLoaded = true;
                }
            }
        });
        mSoundId = mSoundPool.load(context, R.raw.ergedd_introduce, 1);
    }

    private static void play() {
        try {
            // Audio focus is requested before playback starts.
            new AudioFocusManager(AppContext.getApplication()).requestAudioFocus(null);
            if (mSoundPool != null) {
                mSoundPool.play(mSoundId, 1f, 1f, 1, 0, 1f);
                // The delayed release also resets the flags, so the next load starts from a clean
                // state.
                App.getInstance().getHandler().postDelayed(() -> {
                    SoundIntroduceUtil.release();
                }, releaseTime);
            }
        } catch (Exception e) {

        }
    }

    public static void playSoundIntroduce() {
        if (mHadLoaded) {
            play();
        } else {
            mNeedPlay = true;
        }
    }


    public static void release() {
        try {
            // Flags are reset before the pool is freed, and the field is set to null so that the
            // next load builds a new pool.
            intFlag();

            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only sets the flag, which is read when loading completes. If loading has already completed,
     * nothing is released here.
     */
    public static void setSplashDestroy() {
        mSplashDestroy = true;
    }
}
