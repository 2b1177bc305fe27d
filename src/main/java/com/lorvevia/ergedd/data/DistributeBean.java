/*
 * Pairs an integer target type with a click URL string. Both fields are private and are reached
 * only through plain getters and setters.
 */
package com.lorvevia.ergedd.data;

public class DistributeBean {

    private int target_type;
    private String click_url;

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
