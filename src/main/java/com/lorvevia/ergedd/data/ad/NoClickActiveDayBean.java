/*
 * Public fields pair an update day string with a consecutive no-click day count.
 */
package com.lorvevia.ergedd.data.ad;

public class NoClickActiveDayBean {
    /**
     * 更新的日期
     */
    public String day;

    /**
     * 连续无点击的天数
     */
    public int count;
}
