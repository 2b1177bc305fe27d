/*
 * Holds a single integer setting, close_replay_ttl, read and written through a plain getter and
 * setter.
 */
package com.lorvevia.ergedd.data.abtest;

/**
 * 策略实验组的配置数据
 */
public class ABConfigData {
    private int close_replay_ttl;

    public int getClose_replay_ttl() {
        return close_replay_ttl;
    }

    public void setClose_replay_ttl(int close_replay_ttl) {
        this.close_replay_ttl = close_replay_ttl;
    }
}
