/*
 * Keeps the SDK's cached device identifiers, a comma-joined event backlog, attribution success
 * timestamps and an attribution type in one private SharedPreferences file named after this class
 * plus ".app". A single lazily created instance serves all callers. The named accessors rest on
 * typed getters whose defaults mean unset: -1 for ints, 0 for longs, false for booleans and "" for
 * strings. Writes go through apply, which returns before the disk write, except saveObject, which
 * commits synchronously. MsaHelper stores the MSA OAID here.
 */
package com.dalnotra.attribution.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 描述：SharedPreferences配置管理类
 */
public class SpUtil {

    private static final String PREFERENCES_FILE_APP    = SpUtil.class.getName() + ".app";
    private static final String SP_KEY_IMEI_VALUE       = "sp_key_imei_value";
    private static final String SP_KEY_IMEI2_VALUE      = "sp_key_imei2_value";
    private static final String SP_KEY_MAC_VALUE        = "sp_key_mac_value";
    private static final String SP_KEY_OAID_VALUE       = "sp_key_oaid_value";
    private static final String SP_KEY_OAID_MSA_VALUE   = "sp_key_oaid_msa_value";
    private static final String SP_KEY_ANDROIDID_VALUE  = "sp_key_androidid_value";
    private static final String SP_KEY_UA_VALUE         = "sp_key_ua_value";
    private static final String SP_KEY_EVENTS           = "sp_key_events";
    private static final String SP_KEY_ATTRIBUTE_SUCCESS_TIME           = "sp_key_attribute_success_time";
    private static final String SP_KEY_HUAWEI_ATTRIBUTE_SUCCESS_TIME    = "sp_key_huawei_attribute_success_time";
    private static final String SP_KEY_ATTRBUTE_TYPE                    = "sp_key_attrbute_type";




    /**
     * Process-wide instance, created by the first getInstance call.
     */
    private static SpUtil spUtil;
    private SharedPreferences mAppSharedPreferences;
    private Gson gson;

    private SpUtil() {
    }

    private SpUtil(Context context) {
        mAppSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_APP, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    /**
     * Only the first call's Context opens the preferences; later calls return the same instance
     * and ignore their Context.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (spUtil == null) {
            synchronized (SpUtil.class) {
                if (spUtil == null) {
                    spUtil = new SpUtil(context);
                }
            }
        }
        return spUtil;
    }

    public int getInt(String key) {
        // Returns -1 when the key is absent, which is what getAttributeType reports before
        // setAttributeType has run.
        return mAppSharedPreferences.getInt(key, -1);
    }

    public void setInt(String key, int value) {
        mAppSharedPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        // Returns 0 when the key is absent, which the success checks below treat as no recorded
        // success.
        return mAppSharedPreferences.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        mAppSharedPreferences.edit().putLong(key, value).apply();
    }

    public boolean getBooleanByKey(String key) {
        return mAppSharedPreferences.getBoolean(key, false);
    }

    public void setBooleanByKey(String key, boolean value) {
        mAppSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getStringByKey(String key) {
        return mAppSharedPreferences.getString(key, "");
    }

    public void setStringByKey(String key, String value) {
        mAppSharedPreferences.edit().putString(key, value).apply();
    }

    public void saveObject(String key, Object object) {
        // commit writes synchronously on the calling thread, and its success flag is dropped.
        mAppSharedPreferences.edit().putString(key, gson.toJson(object)).commit();
    }

    /**
     * A missing or empty value gives null, and a value Gson cannot parse into clz is logged and
     * also gives null.
     */
    public <T> T getObject(String key, Class<T> clz) {
        try {
            String data = mAppSharedPreferences.getString(key, "");
            return TextUtils.isEmpty(data) ? null : gson.fromJson(data, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getImei() {
        return getStringByKey(SP_KEY_IMEI_VALUE);
    }

    public void setImei(String value) {
        setStringByKey(SP_KEY_IMEI_VALUE, value);
    }

    public String getImei2() {
        return getStringByKey(SP_KEY_IMEI2_VALUE);
    }

    public void setImei2(String value) {
        setStringByKey(SP_KEY_IMEI2_VALUE, value);
    }

    public String getMac() {
        return getStringByKey(SP_KEY_MAC_VALUE);
    }

    public void setMac(String value) {
        setStringByKey(SP_KEY_MAC_VALUE, value);
    }

    public String getOaid() {
        return getStringByKey(SP_KEY_OAID_VALUE);
    }

    public void setOaid(String value) {
        setStringByKey(SP_KEY_OAID_VALUE, value);
    }

    public String getOaidMSA() {
        return getStringByKey(SP_KEY_OAID_MSA_VALUE);
    }

    public void setOaidMSA(String value) {
        setStringByKey(SP_KEY_OAID_MSA_VALUE, value);
    }

    public String getAndroidId() {
        return getStringByKey(SP_KEY_ANDROIDID_VALUE);
    }

    public void setAndroidId(String value) {
        setStringByKey(SP_KEY_ANDROIDID_VALUE, value);
    }

    public String getUa() {
        return getStringByKey(SP_KEY_UA_VALUE);
    }

    public void setUa(String value) {
        setStringByKey(SP_KEY_UA_VALUE, value);
    }

    /**
     * Appends with a comma separator: stored "a" plus "b" becomes "a,b". An event that itself
     * contains a comma reads back as two entries.
     */
    public void addBackEvent(String event) {
        String eventsStr = getStringByKey(SP_KEY_EVENTS);
        if (!TextUtils.isEmpty(eventsStr)) {
            eventsStr += "," + event;
        } else {
            eventsStr = event;
        }
        setStringByKey(SP_KEY_EVENTS, eventsStr);
    }

    public void clearBackEvents() {
        // Stores "" rather than removing the key; getStringByKey returns "" in both cases.
        setStringByKey(SP_KEY_EVENTS, "");
    }

    /**
     * With nothing stored, "".split(",") yields one empty string, so the result has length 1, not
     * 0. split also drops trailing empty pieces, so "a,," gives ["a"].
     */
    public String[] getBackEvents() {
        String eventsStr = getStringByKey(SP_KEY_EVENTS);
        String[] strings = eventsStr.split(",");
        return strings == null ? new String[0] : strings;
    }

    public long getAttributeSuccessTime() {
        return getLong(SP_KEY_ATTRIBUTE_SUCCESS_TIME);
    }

    public void updateAttributeSuccessTime() {
        setLong(SP_KEY_ATTRIBUTE_SUCCESS_TIME, System.currentTimeMillis());
    }

    /**
     * deltaMill is 0, so this is true exactly when a success time was stored and lies strictly
     * before now. A device clock set back before that time makes it false.
     */
    public boolean isAttributeSuccess() {
        long time = getLong(SP_KEY_ATTRIBUTE_SUCCESS_TIME);
        long deltaMill = 0;
        long curmillis = System.currentTimeMillis();
        if(time > 0 && (curmillis - time > deltaMill))
            return true;
        else
            return false;
    }
    /**
     * Same test on the Huawei timestamp, which only updateHuaweiAttributeSuccessTime writes.
     */
    public boolean isHuaweiAttributeSuccess() {
        long time = getLong(SP_KEY_HUAWEI_ATTRIBUTE_SUCCESS_TIME);
        long deltaMill = 0;
        long curmillis = System.currentTimeMillis();
        if(time > 0 && (curmillis - time > deltaMill))
            return true;
        else
            return false;
    }

    /**
     * Both times are cut to local midnight, and today minus the success day is divided by
     * 86,400,000. Example: a success two days ago gives 2, and a success earlier today gives 0.
     * With no stored time, or a stored time not before now, the result is -1.
     */
    public int getDayNumNow2AttributeSuccess(){
        int days = -1;
        long time = getLong(SP_KEY_ATTRIBUTE_SUCCESS_TIME);
        long curmillis = System.currentTimeMillis();
        if(time > 0 && (curmillis - time > 0)){
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(curmillis);
            cal1.set(Calendar.HOUR_OF_DAY, 0);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            cal1.set(Calendar.MILLISECOND, 0);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(time);
            cal2.set(Calendar.HOUR_OF_DAY, 0);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);
            // The cast to int keeps whole days; 1000 * 60 * 60 * 24 is 86,400,000 and fits in an
            // int.
            days = (int)((cal1.getTimeInMillis() - cal2.getTimeInMillis())/(1000 * 60 * 60 * 24));
        }else{
            days = -1;
        }
        return days;
    }

    public void updateHuaweiAttributeSuccessTime() {
        setLong(SP_KEY_HUAWEI_ATTRIBUTE_SUCCESS_TIME, System.currentTimeMillis());
    }

    public int getAttributeType() {
        return getInt(SP_KEY_ATTRBUTE_TYPE);
    }
    /**
     * Stored as an int under its own key; reading before any set gives -1.
     */
    public void setAttributeType(int type) {
        setInt(SP_KEY_ATTRBUTE_TYPE, type);
    }
}
