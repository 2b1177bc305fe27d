/*
 * Plain bean of order and payment-request fields, each a String except is_gift. The accessors do
 * no validation or conversion, so values come back exactly as they were set. Until set, every
 * string is null and is_gift is false.
 */
package com.lorvevia.ergedd.data;

/**
 * 获取接口数据model
 */

public class WXOrderInfo {

    private String orderid;
    private String prepayid;
    private String appid;
    private String partnerid;
    private String noncestr;
    /**
     * Kept as a String; no numeric parsing or range check happens in this class.
     */
    private String timestamp;
    /**
     * Named packagevalue because package is a Java keyword and cannot name a field.
     */
    private String packagevalue;
    private String entrust;
    private String sign;
    private String goods_id;
    private String time;

    /**
     * Under JavaBean naming this getter maps to a property called is_gift. Its field is declared
     * further down, and declaration order makes no difference to how it works.
     */
    public boolean isIs_gift() {
        return is_gift;
    }

    public void setIs_gift(boolean is_gift) {
        this.is_gift = is_gift;
    }

    private boolean is_gift;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public void setPackagevalue(String packagevalue) {
        this.packagevalue = packagevalue;
    }

    public String getEntrust() {
        return entrust;
    }

    public void setEntrust(String entrust) {
        this.entrust = entrust;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
