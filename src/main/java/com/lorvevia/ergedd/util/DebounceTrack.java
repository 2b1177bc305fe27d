/*
 * Reports whether a repeat event comes within 500 ms of the previous one with the same int key,
 * using a static SparseArray of last timestamps. isDeBounceTrack keys by hashCode and records
 * every call. isDeBounceTrackByTag keys by an Integer view tag and records only clicks it lets
 * through.
 */
package com.lorvevia.ergedd.util;

import android.util.SparseArray;
import android.view.View;

import com.lorvevia.ergedd.R;

public class DebounceTrack {
    private static final SparseArray<Long> eventTimestamp = new SparseArray<>();

    public static boolean isDeBounceTrack(Object obj) {
        long currentTimestamp = System.currentTimeMillis();
        boolean flag = false;
        Long timestamp = eventTimestamp.get(obj.hashCode());
        if (timestamp != null) {
            // Example: previous call at 1000, now 1400, gap 400 < 500, so true.
            flag = currentTimestamp - timestamp < 500;
        }
        // Updated even when suppressed, so taps every 400 ms keep returning true.
        eventTimestamp.put(obj.hashCode(), currentTimestamp);
        return flag;
    }

    public static boolean isDeBounceTrackByTag(View view) {
        long currentTimestamp = System.currentTimeMillis();
        Object tagObj = view.getTag(R.id.click_debounce);
        if (tagObj != null) {
            boolean flag = false;
            // The tag must be an Integer or the cast throws.
            Integer eventId = (Integer) tagObj;
            Long timestamp = eventTimestamp.get(eventId);
            if (timestamp != null) {
                flag = currentTimestamp - timestamp < 500;
                if (flag) {
                    // Returns before updating, so the window runs from the last accepted click.
                    return true;
                }
            }
            eventTimestamp.put(eventId, currentTimestamp);
        }

        // A view without the tag is never debounced.
        return false;
    }
}
