/*
 * Two long values, vip_statime and vip_endtime. Both are zero until set, and no checks are made on
 * their order or unit.
 */
package com.lorvevia.ergedd.data;

public class VipTimeInfo {

    private long vip_endtime;
    private long vip_statime;

    public long getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(long vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public long getVip_statime() {
        return vip_statime;
    }

    public void setVip_statime(long vip_statime) {
        this.vip_statime = vip_statime;
    }
}
