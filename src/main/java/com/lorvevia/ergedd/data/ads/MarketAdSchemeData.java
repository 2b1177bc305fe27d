package com.lorvevia.ergedd.data.ads;

import java.util.List;

/**
 * How to start the advertised app in mode 2: its activity class and the intent extras.
 */
public class MarketAdSchemeData {
    private String main_class_name;
    private List<MarketAdParamsData> params;

    public String getMain_class_name() {
        return main_class_name;
    }

    public List<MarketAdParamsData> getParams() {
        return params;
    }
}
