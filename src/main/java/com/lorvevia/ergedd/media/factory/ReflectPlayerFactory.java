/*
 * Creates players by calling the given class's no-argument constructor reflectively, and returns
 * null when that throws.
 */
package com.lorvevia.ergedd.media.factory;

import com.lorvevia.ergedd.media.player.IMediaPlayer;

/**
 * 播放器反射创建
 */
public class ReflectPlayerFactory implements PlayerFactory {
    @Override
    public IMediaPlayer createPlayer(Class<? extends IMediaPlayer> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
