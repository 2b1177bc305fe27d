/*
 * Plain holder of public fields: a limit value and picture, two integer day-rule lists with a
 * comment, and two long times.
 */
package com.lorvevia.ergedd.data.pad;

import java.util.ArrayList;

public class PadRemainModel {

    public int limit_buy;
    public String limit_pic;
    public ArrayList<Integer> active_days_rule;
    public String active_days_comment;
    public ArrayList<Integer> next_active_days_rule;
    public long all_time;
    public long play_time;
}
