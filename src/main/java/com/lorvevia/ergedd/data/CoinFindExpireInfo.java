/*
 * Holds a date kept as an unparsed string and an integer point count, each with a plain getter and
 * setter.
 */
package com.lorvevia.ergedd.data;

public class CoinFindExpireInfo {
    private String date;
    private int point;

    public String getDate() {
        return date;
    }

    public int getPoint() {
        return point;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
