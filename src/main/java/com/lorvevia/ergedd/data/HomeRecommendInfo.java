/*
 * Holds two lists of recommendation items, p1 and p2, stored and returned as the same list
 * references; either one may be null when unset.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class HomeRecommendInfo {

    private List<HomeRecommendInfoItem> p1;
    private List<HomeRecommendInfoItem> p2;

    public List<HomeRecommendInfoItem> getP1() {
        return p1;
    }

    public List<HomeRecommendInfoItem> getP2() {
        return p2;
    }

    public void setP1(List<HomeRecommendInfoItem> p1) {
        this.p1 = p1;
    }

    public void setP2(List<HomeRecommendInfoItem> p2) {
        this.p2 = p2;
    }
}
