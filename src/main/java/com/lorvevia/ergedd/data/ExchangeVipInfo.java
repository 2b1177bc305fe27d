/*
 * Records a VIP exchange order and can be serialized. It holds an id, a user id, order and product
 * identifiers, a product name, a duration, a pay type, a wallet id and an extra field, each behind
 * a plain getter and setter.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class ExchangeVipInfo implements Serializable {

    private String id;
    /**
     * uid is the only int. Every other field, including id and dur, is a string, so numeric values
     * arrive as text and must be parsed before any arithmetic.
     */
    private int uid;
    private String orderid;
    private String productid;
    private String productname;
    private String dur;
    private String pay_type;
    private String wallet_id;
    /**
     * This extra field is stored as given, and this class never interprets its content.
     */
    private String ext1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getWallet_id() {
        return wallet_id;
    }

    public void setWallet_id(String wallet_id) {
        this.wallet_id = wallet_id;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }
}
