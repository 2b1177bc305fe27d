/*
 * Read-only count of an ad's showings; it is 0 until set.
 */
package com.lorvevia.ergedd.data.ad;

/**
 * 某个广告已展示的次数
 */
public class AdCountBean {
    private int total;

    public int getTotal() {
        return total;
    }
}
