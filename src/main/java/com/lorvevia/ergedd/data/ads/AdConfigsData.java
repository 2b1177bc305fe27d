package com.lorvevia.ergedd.data.ads;

import java.util.List;

/**
 * Old format of the ad config answer: data is the rule list.
 */
public class AdConfigsData {
    private boolean success;
    private List<AdConfigsParamData> data;

    public boolean isSuccess() {
        return success;
    }

    public List<AdConfigsParamData> getData() {
        return data;
    }
}
