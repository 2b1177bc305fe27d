package com.lorvevia.ergedd.data.ads;

/**
 * One extra put into the intent that starts the advertised app.
 */
public class MarketAdParamsData {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
