package com.lorvevia.ergedd.data.ads;

/**
 * Current format of the ad config answer: data holds the rules, the block lists and the sdk
 * configs.
 */
public class AdConfigsDataNew {
    private boolean success;
    private AdConfigModel data;

    public boolean isSuccess() {
        return success;
    }

    public AdConfigModel getData() {
        return data;
    }
}
