/*
 * Records an exchange and can be serialized. It holds ids, a trade id, a data id and type, an
 * amount of money, a status, an app string and a payload of type T. Every field is private with a
 * plain getter and setter.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class ExchangeAlbumInfo<T> implements Serializable {

    private int id;
    private int uid;
    private String trade_id;
    private int data_id;
    private String data_type;
    /**
     * The amount is a whole-number int, and this class applies no unit or scale to it.
     */
    private int money;
    private int status;
    private String app;
    /**
     * Serialization succeeds only if the object stored here is also serializable, since it is
     * written as part of this record.
     */
    private T data;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
