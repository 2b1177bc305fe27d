/*
 * Serializable pair of a refresh time and a minimum price whose natural ordering depends on
 * min_price alone; refresh_time plays no part in comparison.
 */
package com.lorvevia.ergedd.data.ads;

import java.io.Serializable;

public class AdnRefreshTimeBean implements Comparable<AdnRefreshTimeBean>, Serializable {
    private long refresh_time;
    private double min_price;

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public double getMin_price() {
        return min_price;
    }

    public void setMin_price(double min_price) {
        this.min_price = min_price;
    }

    // 按最低价格从高到低排序
    @Override
    public int compareTo(AdnRefreshTimeBean book) {
        // A null argument compares as equal instead of throwing. Equal prices give 0, so a stable
        // sort such as Collections.sort keeps their incoming order. Example: with 3.0 and 1.5, the
        // 3.0 bean gets -1 and sorts first.
        if (book == null){
            return 0;
        }
        if (min_price == book.min_price){
            return 0;
        }else if (min_price >book.min_price){
            return -1;
        }else {
            return 1;
        }

    }
}
