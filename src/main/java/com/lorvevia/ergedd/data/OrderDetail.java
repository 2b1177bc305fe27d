/*
 * Holds one order's details as plain strings: identifiers for the order, user, wallet and product,
 * the amount and money values with their status, the payment type, callback URL, client IP,
 * timestamps, VIP start and end times, and extension fields. Every field, numbers and times
 * included, is a String, so callers must parse values themselves, and no format or range is
 * checked here. All fields start null, and each setter stores its argument as given.
 */
package com.lorvevia.ergedd.data;

public class OrderDetail {

    /**
     * id and orderid are separate fields, and nothing here requires them to match or derives one
     * from the other.
     */
    private String id;
    private String uid;
    private String wallet_id;
    private String orderid;
    private String productid;
    private String productname;
    private String dur;
    /**
     * amount and money are both strings, so comparing or summing them needs parsing first; a plain
     * string comparison would order "100" before "20".
     */
    private String amount;
    private String money;
    private String money_status;
    private String pay_type;
    private String backurl;
    private String ip;
    private String status;
    /**
     * create_time and update_time are unparsed text whose format this class does not fix, and
     * update_time is not refreshed automatically when a setter runs.
     */
    private String create_time;
    private String update_time;
    /**
     * vip_statime and vip_endtime are stored independently, so nothing stops an end value earlier
     * than the start.
     */
    private String vip_statime;
    private String vip_endtime;
    /**
     * ext and ext1 are free-form strings with no structure enforced.
     */
    private String ext;
    private String ext1;
    private String productdesc;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getWallet_id() {
        return wallet_id;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getDur() {
        return dur;
    }

    public String getAmount() {
        return amount;
    }

    public String getMoney() {
        return money;
    }

    public String getMoney_status() {
        return money_status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getBackurl() {
        return backurl;
    }

    public String getIp() {
        return ip;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVip_statime() {
        return vip_statime;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public String getExt() {
        return ext;
    }

    public String getExt1() {
        return ext1;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWallet_id(String wallet_id) {
        this.wallet_id = wallet_id;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoney_status(String money_status) {
        this.money_status = money_status;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setBackurl(String backurl) {
        this.backurl = backurl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVip_statime(String vip_statime) {
        this.vip_statime = vip_statime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

}
