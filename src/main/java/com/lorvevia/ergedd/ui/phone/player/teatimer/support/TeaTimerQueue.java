/*
 * Holds a list of timers and picks one whose threshold, gap multiplied by 60, the given seconds
 * have reached, using a rule set by its priority. HIGH returns the first such timer and changes
 * nothing. NORMAL returns the last such timer and, unless peeking, drops it along with every
 * earlier entry. LOW returns the last such timer only once, disabling it unless peeking. setTimers
 * loads a new list and re-enables its timers, which resets this state.
 */
package com.lorvevia.ergedd.ui.phone.player.teatimer.support;

import com.lorvevia.ergedd.data.video.TeaTimerInfo;
import com.lorvevia.ergedd.ui.phone.player.teatimer.config.TeaTimerPriority;

import java.util.ArrayList;
import java.util.List;

public class TeaTimerQueue {
    public TeaTimerPriority priority;
    public List<TeaTimerInfo> timers;

    public TeaTimerQueue(TeaTimerPriority priority) {
        this.priority = priority;
        timers = new ArrayList<>();
    }

    /**
     * An empty list gives null. peek has no effect for HIGH.
     */
    public TeaTimerInfo pickTimer(int duration, boolean peek) {
        if (timers.isEmpty()) {
            return null;
        }

        TeaTimerInfo target = null;

        switch (priority) {
            case HIGH:
                target = findFirstReady(duration);
                break;
            case NORMAL:
                target = pickNormal(duration, peek);
                break;
            case LOW:
                target = pickLowest(duration, peek);
                break;
        }

        return target;
    }

    /**
     * Removes the timer and every entry before it. A timer that is not in the list gives index -1,
     * so nothing is removed. The entries are copied first, so removing them does not shift the
     * indices still being read.
     */
    public final void removeThrough(TeaTimerInfo timer) {
        int targetIndex = timers.indexOf(timer);

        List<TeaTimerInfo> batch = new ArrayList<>();
        for (int i = 0; i <= targetIndex; i++) {
            batch.add(timers.get(i));
        }

        for (TeaTimerInfo data : batch) {
            if (timers.contains(data)) {
                timers.remove(data);
            }
        }
    }

    /**
     * Returns the lowest-index match, ignores the enable flag and removes nothing. For example,
     * gaps [1,3,5] with 200 s picks gap 1.
     */
    public final TeaTimerInfo findFirstReady(int sumSeconds) {
        TeaTimerInfo target = null;

        for (TeaTimerInfo data : timers) {
            if (sumSeconds >= data.getGap() * 60) {
                target = data;
                break;
            }
        }

        return target;
    }

    public final TeaTimerInfo pickLowest(int sumSeconds, boolean peek) {
        TeaTimerInfo target = null;

        // Scans from the end, so the highest-index timer with gap*60 <= sumSeconds wins. With gaps
        // [1,3,5] and 200 s, 300 > 200 fails, then 180 <= 200 picks gap 3.
        for (int i = timers.size() - 1; i >= 0; i--) {
            TeaTimerInfo data = timers.get(i);

            if (sumSeconds >= data.getGap() * 60) {
                target = data;
                break;
            } else if (i > 0) {
                // 尝试选定低一级别的
                data = timers.get(i - 1);

                if (sumSeconds >= data.getGap() * 60) {
                    target = data;
                    break;
                }
            } else {
                break;
            }
        }

        if (target != null) {
            // A disabled match returns null instead of falling back to an earlier timer, so each
            // timer is handed out once per setTimers.
            if (!target.isEnable()) {
                return null;
            }

            if (!peek) {
                target.setEnable(false);
            }
        }

        return target;
    }

    public final TeaTimerInfo pickNormal(int sumSeconds, boolean peek) {
        TeaTimerInfo target = null;

        // When the i-1 check fails, the loop steps down to i-1 and tests it again, so the result
        // is the same highest-index match. A failure at index 0 resets target to null.
        for (int i = timers.size() - 1; i >= 0; i--) {
            target = timers.get(i);

            if (sumSeconds >= target.getGap() * 60) {
                break;
            } else if (i > 0) {
                target = timers.get(i - 1);

                if (sumSeconds >= target.getGap() * 60) {
                    break;
                }
            } else {
                target = null;
                break;
            }
        }

        // Consuming removes the pick and every lower-index timer. With [1,3,5] and gap 3 chosen,
        // only [5] remains.
        if (!peek && target != null) {
            removeThrough(target);
        }

        return target;
    }


    public TeaTimerPriority getPriority() {
        return priority;
    }

    public void setTimers(List<TeaTimerInfo> timers) {
        if (!this.timers.isEmpty()) {
            this.timers.clear();
        }

        for (TeaTimerInfo data : timers) {
            // Sets the flag on the caller's objects themselves, which undoes any disabling done by
            // LOW picks.
            data.setEnable(true);
        }

        this.timers.addAll(timers);
    }
}
