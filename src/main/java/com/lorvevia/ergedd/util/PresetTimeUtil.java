/*
 * Holds the selected preset viewing limit in a process-wide singleton. A NONE_TYPE model means the
 * limit is off. A COUNT_TYPE model's remaining value drops by one per startCountdown call. A
 * TIME_TYPE model's remaining milliseconds drop by the wall time since startCalculateTime on each
 * startTimeCountdown call. Callers poll isCountDownOver or isTimeCountDownOver to see when the
 * remainder falls below 1, and reset restores the off model and clears the rest flag.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.data.video.TimeSetModel;

public class PresetTimeUtil {
    private static final String TAG = "PresettingTimeUtil";
    /**
     * volatile so the double-checked creation in getInstance publishes the instance across
     * threads.
     */
    private static volatile PresetTimeUtil presettingTimeUtil = null;
    public static final int NONE_TYPE = 33;
    public static final int COUNT_TYPE = 34;
    public static final int TIME_TYPE = 35;
    private TimeSetModel selectPreSetModel;
    private long startCalculateTime;

    //是否主动点击了休息
    private boolean isGoToRest = false;//默认false


    public static PresetTimeUtil getInstance() {
        if (presettingTimeUtil == null) {
            synchronized (PresetTimeUtil.class) {
                if (presettingTimeUtil == null) {

                    presettingTimeUtil = new PresetTimeUtil();
                    presettingTimeUtil.selectPreSetModel = new TimeSetModel(NONE_TYPE, 0, "不开启");
                }
            }
        }
        return presettingTimeUtil;
    }

    public TimeSetModel getSelectPreSetModel() {
        return selectPreSetModel;
    }

    public int getSelectSetType() {
        if (selectPreSetModel == null) {
            return NONE_TYPE;
        }

        return selectPreSetModel.getType();
    }


    public boolean isCountDownOver() {
        if (selectPreSetModel == null) {
            return false;
        }

        if (selectPreSetModel.getType() == COUNT_TYPE || selectPreSetModel.getType() == TIME_TYPE) {

            // The test is below 1 rather than equal to 0, so a TIME_TYPE value that overshoots
            // into negatives still counts as over.
            return selectPreSetModel.getRemainingTime() < 1;
        }
        return false;
    }

    public boolean isGoToRest() {
        return isGoToRest;
    }

    public boolean isNoneType() {
        return getSelectSetType() == NONE_TYPE;
    }

    public boolean isTimeCountDownOver() {
        if (selectPreSetModel == null) {
            return false;
        }


        if (selectPreSetModel.getType() == TIME_TYPE) {
            return selectPreSetModel.getRemainingTime() < 1;
        }
        return false;
    }


    public void reset() {
        this.isGoToRest = false;
        this.selectPreSetModel = new TimeSetModel(NONE_TYPE, 0, "不开启");
    }

    public void resetStartCalculateTime() {
        startCalculateTime = System.currentTimeMillis();
    }

    public void setGoToRest(boolean goToRest) {
        isGoToRest = goToRest;
    }

    /**
     * The clock restarts before the model is installed, so time spent under the previous model is
     * not charged to this one. The model must be non-null, because the log line reads it.
     */
    public void setSelectPreSetModel(TimeSetModel model) {
        resetStartCalculateTime();
        this.selectPreSetModel = model;
        Log.i(TAG, "setSelectPreSetModel: " + model.getRemainingTime());
    }


    public void startCountdown() {
        if (selectPreSetModel == null) {
            return;
        }

        if (selectPreSetModel.getType() == COUNT_TYPE) {
            // For example, a remaining value of 3 reaches 0 after three calls, and isCountDownOver
            // then returns true.
            selectPreSetModel.setRemainingTime(selectPreSetModel.getRemainingTime() - 1);
            Log.i(TAG, "startCountdown: " + selectPreSetModel.getRemainingTime());
        }
    }


    public void startTimeCountdown() {
        if (selectPreSetModel == null) {
            return;
        }

        if (selectPreSetModel.getType() == TIME_TYPE) {
            // For example, 60000 remaining with 1500 ms since the last stamp becomes 58500.
            // Restamping afterwards means each call charges only the interval since the previous
            // one.
            long passTime = System.currentTimeMillis() - startCalculateTime;
            long timeLeft = selectPreSetModel.getRemainingTime() - passTime;
            selectPreSetModel.setRemainingTime(timeLeft);
            Log.d(TAG, "剩余时间: " + timeLeft / 1000);
            startCalculateTime = System.currentTimeMillis();
        }
    }
}
