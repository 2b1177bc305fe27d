package com.lorvevia.ergedd.util;

import android.content.Context;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;

import java.util.Calendar;

/**
 * The play-time limit and the bedtime reminder set in Settings (PlayTimeDialog, the sleep
 * switch). The limit (AppPreferences REST_DURATION, ms, 0 = none) counts from the last reset:
 * the start of the process, a change of the limit, or the parent unlocking the rest screen.
 * Playback calls check(); when it is time, it starts RestActivity in mode 1 (rest) or 2 (bedtime).
 */
public class RestUtil {
    private static RestUtil instance;
    private long startTime;

    private RestUtil() {
        startTime = System.currentTimeMillis();
    }

    public static synchronized RestUtil getInstance() {
        if (instance == null) {
            instance = new RestUtil();
        }
        return instance;
    }

    /**
     * Starts the play-time count again from now.
     */
    public void reset() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Starts RestActivity and returns true when it is time to stop: bedtime comes first, then the
     * used-up limit. Nothing is started while the rest screen is already up.
     */
    public boolean check(Context context) {
        if (PresetTimeUtil.getInstance().isGoToRest()) {
            return false;
        }
        AppPreferences prefs = AppPreferences.getInstance(context);
        long now = System.currentTimeMillis();
        if (isSleepTime(prefs, now)) {
            RestActivity.start(context, 2);
            return true;
        }
        long limit = prefs.getRestDuration();
        if (limit > 0 && now - startTime >= limit) {
            RestActivity.start(context, 1);
            return true;
        }
        return false;
    }

    /**
     * True while the bedtime reminder is on, the clock is between the sleep time and the wake-up
     * time (ms after midnight, e.g. 20:00 to 08:00 across midnight), and the parent has not yet
     * unlocked the bedtime screen in this night (LAST_SLEEP_CHECK, set through
     * Utility.resetLastSleepCheckTime, lies before the night began).
     */
    private boolean isSleepTime(AppPreferences prefs, long now) {
        if (!prefs.isSleepControl()) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();
        long timeOfDay = now - midnight;
        long sleep = prefs.getSleepTime();
        long getup = prefs.getGetupTime();
        long nightStart;
        if (sleep > getup) {
            if (timeOfDay >= sleep) {
                nightStart = midnight + sleep;
            } else if (timeOfDay < getup) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                nightStart = calendar.getTimeInMillis() + sleep;
            } else {
                return false;
            }
        } else if (timeOfDay >= sleep && timeOfDay < getup) {
            nightStart = midnight + sleep;
        } else {
            return false;
        }
        return prefs.getLastSleepCheck() < nightStart;
    }
}
