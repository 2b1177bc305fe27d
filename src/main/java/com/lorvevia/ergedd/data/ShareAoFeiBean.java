/*
 * Holds a shared flag and a remaining count as boxed types, so either can be null; unboxing a null
 * into boolean or int throws NullPointerException.
 */
package com.lorvevia.ergedd.data;

public class ShareAoFeiBean {

    private Boolean shared;
    private Integer remain_count;

    public Integer getRemain_count() {
        return remain_count;
    }

    public void setRemain_count(Integer remain_count) {
        this.remain_count = remain_count;
    }

    public Boolean getShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }
}
