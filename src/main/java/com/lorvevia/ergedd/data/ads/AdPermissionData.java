package com.lorvevia.ergedd.data.ads;

/**
 * One permission an ad app asks for: its name and what it is for.
 */
public class AdPermissionData {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
