package com.lorvevia.ergedd.data.ads;

import java.util.List;

/**
 * The sdks blocked at one ad position; position is the ad type as a string.
 */
public class AdConfigsGromoreData {
    private String position;
    private List<String> block_sdk;

    public String getPosition() {
        return position;
    }

    public List<String> getBlock_sdk() {
        return block_sdk;
    }
}
