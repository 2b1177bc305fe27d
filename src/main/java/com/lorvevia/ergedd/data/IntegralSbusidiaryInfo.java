/*
 * Holds a coin balance, an expiry block and a list of coin records. expire stays a raw Gson
 * JsonObject, so its keys are read by callers when they use it rather than mapped to fields here.
 */
package com.lorvevia.ergedd.data;

import com.google.gson.JsonObject;

import java.util.List;

public class IntegralSbusidiaryInfo {

    private int now_coin;
    private JsonObject expire;
    private List<IntegralSbusidiaryRecordInfo> record;

    public JsonObject getExpire() {
        return expire;
    }

    public int getNow_coin() {
        return now_coin;
    }

    public List<IntegralSbusidiaryRecordInfo> getRecord() {
        return record;
    }

    public void setExpire(JsonObject expire) {
        this.expire = expire;
    }

    public void setNow_coin(int now_coin) {
        this.now_coin = now_coin;
    }

    public void setRecord(List<IntegralSbusidiaryRecordInfo> record) {
        this.record = record;
    }
}
