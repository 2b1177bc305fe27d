/*
 * Carries a random int, a long coin total, an awards_open int and an expire record, and can be
 * serialized. Each value is reached through a plain getter and setter.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class CoinResult implements Serializable {
    /**
     * A fixed serial version keeps serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3447585114450852456L;
    private int random;
    private long coin;
    private int awards_open;
    /**
     * This nested record may be null.
     */
    private CoinFindExpireInfo expire;

    public int getRandom() {
        return random;
    }

    public long getCoin() {
        return coin;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getAwards_open() {
        return awards_open;
    }

    public void setAwards_open(int awards_open) {
        this.awards_open = awards_open;
    }

    public CoinFindExpireInfo getExpire() {
        return expire;
    }

    public void setExpire(CoinFindExpireInfo expire) {
        this.expire = expire;
    }

    /**
     * Prints only random and coin, for example CoinResult{random=3, coin=120}. awards_open and
     * expire are left out.
     */
    @Override
    public String toString() {
        return "CoinResult{" +
                "random=" + random +
                ", coin=" + coin +
                '}';
    }
}
