/*
 * Reads the screen size and status bar height from a Context, and reads or sets the media stream
 * volume through the application's AudioManager. Each audio method catches every exception and
 * falls back to a default value or does nothing, so callers never get an error.
 */
package com.lorvevia.ergedd.view.floatingview.utils;

import android.content.Context;
import android.media.AudioManager;

import com.lorvevia.ergedd.AppContext;

import java.math.BigDecimal;

public class SystemUtils {

    /**
     * Returns -1 instead of throwing when the metrics can't be read, so callers must check for it
     * before using the width in arithmetic.
     */
    public static int getScreenWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ignored) {

        }
        return -1;
    }

    public static int getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception ignored) {

        }
        return -1;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimen by name; if it is absent the id is 0 and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 查询系统音量比例 0.00~1.00
     */
    public static String getVolumePercent() {
        // "0" is returned when the stream is muted, when the maximum is zero, or when the lookup
        // fails.
        String ratio = "0";
        try {
            AudioManager audioManager = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            // 获取当前音量
            int streamType = AudioManager.STREAM_MUSIC;
            int maxVolume = audioManager.getStreamMaxVolume(streamType);
            int currentVolume = audioManager.getStreamVolume(streamType);
            if (maxVolume > 0 && currentVolume > 0) {
                BigDecimal max = new BigDecimal(maxVolume);
                BigDecimal current = new BigDecimal(currentVolume);
                // Keeps two decimals and rounds down; for example, 7 of a maximum of 15 gives
                // "0.46", and full volume gives "1.00".
                BigDecimal percent = (current.divide(max, 2, BigDecimal.ROUND_DOWN));
                ratio = percent.toString();
            }
        } catch (Exception ignored) {
        }
        return ratio;
    }

    /**
     * 查询系统是否静音
     */
    public static boolean isVolumeMuted() {
        try {
            AudioManager audioManager = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            // 获取当前音量
            int streamType = AudioManager.STREAM_MUSIC;
            int currentVolume = audioManager.getStreamVolume(streamType);
            // Only the music stream is checked, so other muted streams don't count.
            return currentVolume == 0;
        } catch (Exception ignored) {
        }
        // When the lookup fails, the stream is reported as not muted.
        return false;
    }

    public static void setVolumeToTenPercent() {
        try {
            AudioManager audioManager = (AudioManager) AppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            int streamType = AudioManager.STREAM_MUSIC;
            int maxVolume = audioManager.getStreamMaxVolume(streamType);
            // Uses integer division: a maximum of 15 gives 1, and any maximum below 10 gives 0,
            // which silences the stream. The flags value 0 asks for no volume UI.
            int adjustVolume = maxVolume / 10;
            audioManager.setStreamVolume(streamType, adjustVolume, 0);
        } catch (Exception ignored) {
        }
    }
}
