/*
 * Holds one payment record with every field stored as text. Identity depends on id alone: equals
 * compares ids and hashCode hashes the id. Records with the same id therefore count as one in hash
 * sets and map keys, whatever their other fields hold.
 */
package com.lorvevia.ergedd.data;

public class Record {

    private String id;
    private String uid;
    private String create_time;
    private String orderid;
    private String productname;
    /**
     * amount is kept as text; no numeric parsing or rounding happens here.
     */
    private String amount;
    private String status;
    private String pay_type;
    private String ext1;
    private String pay_type_str;
    private String dur;
    private String vip_statime;
    private String vip_endtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getPay_type_str() {
        return pay_type_str;
    }

    public void setPay_type_str(String pay_type_str) {
        this.pay_type_str = pay_type_str;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getVip_statime() {
        return vip_statime;
    }

    public void setVip_statime(String vip_statime) {
        this.vip_statime = vip_statime;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    /**
     * The checks run in order. Same reference returns true, so a record with a null id still
     * equals itself. Classes must match exactly, so a subclass instance never equals a Record. A
     * null id returns false. Example: two separate records with id "7" are equal, and two separate
     * records with null ids are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (id == null) {
            return false;
        }

        Record record = (Record) o;

        return id.equals(record.id);
    }

    @Override
    public int hashCode() {
        return (id  != null) ? id.hashCode() : 0;
    }
}
