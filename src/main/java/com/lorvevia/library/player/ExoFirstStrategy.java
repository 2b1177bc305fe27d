/*
 * Strategy that never forces a back end. On API 16 and above getPlayerType yields EXO normally and
 * ORIGINAL after a failure; below API 16 it always yields ORIGINAL.
 */
package com.lorvevia.library.player;

public class ExoFirstStrategy extends VideoPlayerStrategy {

    @Override
    public boolean isForceExo() {
        return false;
    }

    @Override
    public boolean isForceIjk() {
        return false;
    }

    @Override
    public boolean isForceOriginal() {
        return false;
    }

    @Override
    public Player getDefaultPlayerType() {
        if (!isTargetExo()) {
            return Player.ORIGINAL;
        }
        return Player.EXO;
    }

    /**
     * Both branches return ORIGINAL, so the fallback is the platform player on every device.
     */
    @Override
    public Player getFalldownPlayerType() {
        if (!isTargetExo()) {
            return Player.ORIGINAL;
        }
        return Player.ORIGINAL;
    }

    /**
     * Repeats the base class's resolution order. With all three force flags false it reduces to
     * the SDK check followed by the falldown choice.
     */
    @Override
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
