/*
 * Holds a small order result record whose equality and hash are keyed on data_id alone.
 */
package com.lorvevia.ergedd.data;

public class OrderResult {

    private String id;
    private String uid;
    private String data_id;
    private String data_type;
    private String money;
    private String status;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getData_id() {
        return data_id;
    }

    public String getData_type() {
        return data_type;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Two results are equal when their data_id strings match, whatever their id, money or status.
     * For example, two records with data_id "42" but different money collapse to one entry in a
     * HashSet. The other object's data_id is dereferenced, so it must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OrderResult) {
            OrderResult result = (OrderResult) obj;
            if (result != null && result.data_id.equals(this.data_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes data_id only, matching equals, so a null data_id throws NullPointerException here.
     */
    @Override
    public int hashCode() {
        return this.data_id.hashCode();
    }
}
