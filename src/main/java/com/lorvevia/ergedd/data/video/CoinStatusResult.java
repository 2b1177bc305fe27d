/*
 * Carries a point count and a need_confirm flag through plain getters and setters, and toString
 * prints both.
 */
package com.lorvevia.ergedd.data.video;

public class CoinStatusResult {
    private int point;
    private boolean need_confirm;

    /**
     * Prints need_confirm before point, the reverse of the field order.
     */
    @Override
    public String toString() {
        return "CoinStatusResult{" +
                "need_confirm=" + need_confirm +
                ", point=" + point +
                '}';
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }


    public boolean isNeed_confirm() {
        return need_confirm;
    }

    public void setNeed_confirm(boolean need_confirm) {
        this.need_confirm = need_confirm;
    }

}
