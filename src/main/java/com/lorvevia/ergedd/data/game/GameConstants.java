/*
 * Groups string constants under two nested interfaces, Type and MsgEvent. Their fields are
 * implicitly public static final compile-time constants.
 */
package com.lorvevia.ergedd.data.game;

public class GameConstants {

    public interface Type {

        String RULE = "openRule";

        String HAVERSCOIN = "haverstCoin";

    }

    public interface MsgEvent {

        String COIN = "coin";

        String COLLECT_COIN = "haverstCoinResponse";

        String STAY_COIN = "stayCoin";
    }
}
