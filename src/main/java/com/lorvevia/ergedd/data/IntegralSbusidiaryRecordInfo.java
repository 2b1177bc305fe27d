/*
 * Describes one coin record row with its type, coin amount, coin_res value and update time. It
 * also has a showType that picks between the LIST_TYPE and TIPS_TYPE display.
 */
package com.lorvevia.ergedd.data;

public class IntegralSbusidiaryRecordInfo {

    public final static int LIST_TYPE = 1;
    public final static int TIPS_TYPE = 2;

    private int type;
    private int coin;
    private int coin_res;
    private String updated_at;
    // 展示类型：LIST_TYPE 或 TIPS_TYPE
    private int showType = LIST_TYPE;

    public int getCoin() {
        return coin;
    }

    public int getCoin_res() {
        return coin_res;
    }

    public int getShowType() {
        return showType;
    }

    public int getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCoin_res(int coin_res) {
        this.coin_res = coin_res;
    }

    /**
     * Accepts any int. Only 1 and 2 have constants, and the default is LIST_TYPE (1).
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
