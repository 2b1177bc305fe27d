/*
 * Models one timer entry with a type, a preset time, a title, a custom flag, a remaining time and
 * an exit time. The two shorter constructors start the remaining time equal to the preset time,
 * and no constructor sets the exit time, so it starts at zero. Equality treats all custom entries
 * of one type as the same entry, whatever their preset time.
 */
package com.lorvevia.ergedd.data.video;

/**
 * function:定时关闭item实体类
 */

public class TimeSetModel {

    private int type;
    private long presetTime; // 待显示时间
    private long exitTime; // 退出时间

    private String title; // 标题
    private boolean isCustom; // 是否自定义
    private long remainingTime; // 剩余时间

    /**
     * Non-custom entry whose remaining time starts at the preset time.
     */
    public TimeSetModel(int type, long presetTime, String title) {
        this(type, presetTime, title, presetTime, false);
    }

    public TimeSetModel(int type, long presetTime, String title, boolean isCustom) {
        this(type, presetTime, title, presetTime, isCustom);
    }

    public TimeSetModel(int type, long presetTime, String title, long remainingTime, boolean isCustom) {
        this.type = type;
        this.presetTime = presetTime;
        this.title = title;
        this.remainingTime = remainingTime;
        this.isCustom = isCustom;
    }


    public long getExitTime() {
        return exitTime;
    }

    public long getPresetTime() {
        return presetTime;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public void setPresetTime(long presetTime) {
        this.presetTime = presetTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Example: two non-custom type 1 entries with preset 600000 are equal, and so are two custom
     * type 2 entries with presets 5 and 10; title, remaining time and exit time never take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TimeSetModel that = (TimeSetModel) o;
        // custom entries ignore the preset time
        if (!isCustom)
            return type == that.type && presetTime == that.presetTime && isCustom == that.isCustom;
        else
            return type == that.type && isCustom == that.isCustom;
    }

    @Override
    public int hashCode() {
        // Example: type 1, non-custom, preset 600000 gives 31*1+0=31, then 31*31+600000=600961; a
        // custom type 2 entry gives 63 for any preset, matching equals.
        int result = type;
        result = 31 * result + (isCustom ? 1 : 0);
        // custom entries ignore the preset time
        if (!isCustom)
            result = 31 * result + (int) (presetTime ^ (presetTime >>> 32));
        return result;
    }
}
