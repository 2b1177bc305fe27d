/*
 * Requests and releases transient audio focus, picking the platform call by API level: below 26 a
 * listener with STREAM_MUSIC, from 26 an AudioFocusRequest that is built once. Focus changes
 * become AudioListener calls: a gain plays, a lasting loss stops, a transient loss pauses, and the
 * duck and exclusive cases do nothing. The AudioManager, the change listener and the request are
 * all created lazily and then reused. So releaseAudioFocus does nothing until requestAudioFocus
 * has run, and the change listener keeps calling the AudioListener passed to the first request.
 */
package com.lorvevia.ergedd.util.focus;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.lorvevia.ergedd.util.Log;

public class AudioFocusManager {

    private static final String TAG = "AudioFocusManager";

    private Context mContext;
    private AudioManager mAudioManager;

    /**
     * Passed straight to requestAudioFocus and abandonAudioFocus below API 26, and wrapped inside
     * mAudioFocusRequest from 26.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener; // 处理 <26
    private AudioFocusRequest mAudioFocusRequest; // 处理 >= 26

    /**
     * The context is kept only to look up the AUDIO_SERVICE system service.
     */
    public AudioFocusManager(Context context) {
        this.mContext = context;
    }

    public interface AudioListener {
        void onAudioPlay();

        void onAudioPause();

        void onAudioStop();
    }

    /**
     * 申请音频焦点
     */
    public int requestAudioFocus(final AudioListener audioListener) {
        // Looked up on first use and kept afterwards.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // Built only once, so it captures the audioListener of the first call and ignores the
        // listeners passed later.
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(TAG, "onAudioFocusChange: " + focusChange);
                    switch (focusChange) {
                        // Both the lasting and the transient gain resume playback.
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN");
                            // 获取长焦点，继续播放音频
                            if (audioListener != null) {
                                audioListener.onAudioPlay();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                            // 失去长焦点，需要释放资源
                            if (audioListener != null) {
                                audioListener.onAudioStop();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                            // 暂时失去焦点，比如被插入的来电、长音频短音频交互
                            if (audioListener != null) {
                                audioListener.onAudioPause();
                            }
                            break;
                        // These three changes only log, all under the same message, and leave
                        // playback as it is.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                            Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                            // 暂时失去焦点，只需要减小音量，比如其他短音频提示音
                            break;
                        default:
                           break;
                    }
                }
            };
        }
        // 根据不同sdk版本，做不同处理
        if (mAudioManager != null) {
            // The result is the AudioManager request code (GRANTED, FAILED, or DELAYED from API
            // 26); 0 is returned when no AudioManager is available.
            int requestAudioResult = 0;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                requestAudioResult = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                Log.d(TAG, "requestAudioFocus: SDK_INT < 26 =" + requestAudioResult);
            } else {
                // Built once and reused; because it accepts delayed gain, the request may return
                // DELAYED and the gain then comes later through the change listener.
                if (mAudioFocusRequest == null) {
                    mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA) //说明为多媒体,如果是语音 ,则为CONTENT_TYPE_SPEECH
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                    .build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                            .build();
                }
                requestAudioResult = mAudioManager.requestAudioFocus(mAudioFocusRequest);
                Log.d(TAG, "requestAudioFocus: SDK_INT >= 26 =" + requestAudioResult);
            }
            return requestAudioResult;
        }
        return 0;
    }

    /**
     * 释放音频焦点
     */
    public int releaseAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // Returns 0 without abandoning anything when requestAudioFocus never created the listener.
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            int abandonAudioResult = 0;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                abandonAudioResult = mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                Log.d(TAG, "releaseAudioFocus: SDK_INT < 26 =" + abandonAudioResult);
            } else {
                // On API 26 and up nothing is abandoned, and 0 is returned, if no request was ever
                // built.
                if (mAudioFocusRequest != null) {
                    abandonAudioResult = mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                    Log.d(TAG, "releaseAudioFocus: SDK_INT >= 26 =" + abandonAudioResult);
                }
            }
            return abandonAudioResult;
        }
        return 0;
    }


}
