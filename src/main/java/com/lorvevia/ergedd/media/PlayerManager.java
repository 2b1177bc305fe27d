/*
 * Keeps one lazily created PlayerManager using double-checked locking on a volatile field. That
 * instance hands out one shared media player, built on first request by a reflection factory from
 * StrategyPlayer.
 */
package com.lorvevia.ergedd.media;

import com.lorvevia.ergedd.media.factory.PlayerFactory;
import com.lorvevia.ergedd.media.factory.ReflectPlayerFactory;
import com.lorvevia.ergedd.media.player.IMediaPlayer;
import com.lorvevia.ergedd.media.player.StrategyPlayer;

public class PlayerManager {
    private volatile static PlayerManager instance;
    private PlayerFactory playerFactory = new ReflectPlayerFactory();
    private IMediaPlayer player;

    private PlayerManager() {

    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;

    }

    public IMediaPlayer getPlayer() {
        // If the factory returns null, player stays null and creation is tried again on the next
        // call.
        if (player == null) {
            player = playerFactory.createPlayer(StrategyPlayer.class);
        }
        return player;
    }
}
