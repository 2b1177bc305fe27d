package com.lorvevia.ergedd.view.kala;

import com.lorvevia.library.player.VideoPlayerStrategy;

/**
 * Karaoke videos switch between their original and accompaniment audio tracks, which only the
 * Exo player offers, so this strategy always picks Exo.
 */
public class KalaVideoPlayerStrategy extends VideoPlayerStrategy {

    @Override
    public boolean isForceExo() {
        return true;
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
        return Player.EXO;
    }

    @Override
    public Player getFalldownPlayerType() {
        return Player.EXO;
    }
}
