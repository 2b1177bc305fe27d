/*
 * Holds one timer option: its time type from TimeType, two int icon values for the selected and
 * unselected states, and a preset time.
 */
package com.lorvevia.ergedd.data.video;

public class PlaySetTimeModelNew {
    /**
     * Interface fields are implicitly public static final constants.
     */
    public interface TimeType {
        int time_type_nomal = 1;//正常状态
        int time_type_custom = 2;//固定状态
    }

    public PlaySetTimeModelNew(int timeType, int selectedIcon, int unselectedIcon, long presetTime) {
        this.timeType = timeType;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.presetTime = presetTime;
    }

    public int timeType;
    public int selectedIcon;
    public int unselectedIcon;
    public long presetTime;

}
