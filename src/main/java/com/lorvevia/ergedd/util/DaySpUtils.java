/*
 * Keeps key/value pairs in a private SharedPreferences file that is wiped on the first access of
 * each new local calendar day. Every get and put first calls checkAndClearIfNeeded, which compares
 * a stored clear time with today's local midnight. Values therefore last only until the first read
 * or write after midnight. savePlayTime builds a running daily total on top of this. A single
 * instance is shared and built from the application context.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class DaySpUtils {
    private static DaySpUtils instance;
    private final SharedPreferences sharedPrefs;
    private final Calendar calendar;
    private static final String PREFS_NAME = "AutoClearPrefs";
    public static final String KEY_DAY_TOTAL_PLAYTIME = "key_day_total_playtime";
    public static final String KEY_VIP_DISCOUNT_DIALOG_SHOW = "key_vip_discount_dialog_show";

    private DaySpUtils(Context context) {
        calendar = Calendar.getInstance();
        sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        checkAndClearIfNeeded();
    }

    /**
     * Only the first caller's context is used, converted to the application context; later
     * contexts are ignored.
     */
    public static synchronized DaySpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DaySpUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 每次操作前都检查是否需要清理
     */
    private void checkAndClearIfNeeded() {
        // A default of 0 means a fresh file always counts as stale, so the first use clears it.
        long lastClearDate = sharedPrefs.getLong("last_clear_date", 0L);
        long currentTime = System.currentTimeMillis();

        // The shared calendar is reused and truncated to local midnight to get the start of today.
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStart = calendar.getTimeInMillis();

        // Example: last clear at 23:50 yesterday and now 00:05, so todayStart is 00:00 today,
        // which is greater, and the file is cleared.
        if (lastClearDate < todayStart) {
            // clear() also removes last_clear_date, so it is written back straight after.
            sharedPrefs.edit().clear().apply();
            sharedPrefs.edit().putLong("last_clear_date", currentTime).apply();
        }
    }

    public void putString(String key, String value) {
        checkAndClearIfNeeded(); // 操作前检查
        sharedPrefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        checkAndClearIfNeeded(); // 操作前检查
        return sharedPrefs.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        checkAndClearIfNeeded(); // 操作前检查
        sharedPrefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        checkAndClearIfNeeded(); // 操作前检查
        return sharedPrefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        checkAndClearIfNeeded(); // 操作前检查
        sharedPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        checkAndClearIfNeeded(); // 操作前检查
        return sharedPrefs.getBoolean(key, defValue);
    }

    /**
     * Reads and then writes, and both steps check first, so after midnight the base is 0. Example:
     * 300 stored plus 120 gives 420.
     */
    public void savePlayTime(long time) {
        long reportedTime = getPlayTime();
        putLong(KEY_DAY_TOTAL_PLAYTIME, reportedTime + time);
    }

    public long getPlayTime() {
        return getLong(KEY_DAY_TOTAL_PLAYTIME);
    }

    /**
     * Same as getLong(key, 0).
     */
    public long getLong(String key) {
        checkAndClearIfNeeded(); // 操作前检查
        return sharedPrefs.getLong(key, 0);
    }
}
