/*
 * Chooses which player back end to use. Subclasses supply three force flags plus default and
 * fallback types, and getPlayerType resolves them in a fixed order. Below API 16 it returns
 * ORIGINAL whatever the flags. Otherwise force Exo beats force IJK, which beats force original,
 * and only then does falldown choose between the fallback and default types.
 */
package com.lorvevia.library.player;

import android.os.Build;

public abstract class VideoPlayerStrategy {

    /**
     * True on API 16 and above.
     */
    public static boolean isTargetExo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public enum Player {
        ORIGINAL, EXO, IJK;

        /**
         * getPlayerType never consults this; callers that use it get IJK.
         */
        public static Player defaultPlayer() {
            return IJK;
        }
    }

    /**
     * 强制使用 Exo 策略
     */
    public abstract boolean isForceExo();

    /**
     * 强制使用 IjkPlayer 策略
     */
    public abstract boolean isForceIjk();

    /**
     * 强制使用原生播放器
     */
    public abstract boolean isForceOriginal();

    /**
     * 默认的播放器策略
     */
    public abstract Player getDefaultPlayerType();

    /**
     * 失败降级使用的播放器策略
     */
    public abstract Player getFalldownPlayerType();

    /**
     * 黑名单的机型列表
     */
    private final boolean isInExoBlackList() {
        return false;
    }

    /**
     * 播放失败的机型列表
     */
    private final boolean isInFailList() {
        return false;
    }

    /**
     * For example, on API 21 with all force flags false, falldown true returns
     * getFalldownPlayerType().
     */
    public Player getPlayerType(boolean falldown) {
        if (!isTargetExo()) {
            return Player.ORIGINAL;
        }
        if (isForceExo()) {
            return Player.EXO;
        }
        if (isForceIjk()) {
            return Player.IJK;
        }
        if (isForceOriginal()) {
            return Player.ORIGINAL;
        }
        if (falldown) {
            return getFalldownPlayerType();
        }
        return getDefaultPlayerType();
    }

}
