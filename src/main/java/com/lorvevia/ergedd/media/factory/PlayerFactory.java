/*
 * Abstracts how a media player instance is made from its class.
 */
package com.lorvevia.ergedd.media.factory;

import com.lorvevia.ergedd.media.player.IMediaPlayer;

public interface PlayerFactory {

    IMediaPlayer createPlayer(Class<? extends IMediaPlayer> clazz);
}
