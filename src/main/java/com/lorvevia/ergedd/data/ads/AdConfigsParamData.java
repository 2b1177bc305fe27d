/*
 * Describes one configuration rule as plain strings: an id, an api_key, a type/value pair, the
 * channels it applies to and a position. Nothing is parsed or validated here, so config_value
 * stays text until a caller converts it.
 */
package com.lorvevia.ergedd.data.ads;

public class AdConfigsParamData {
    private String id;  //中间层ID
    private String api_key;
    private String config_type;
    private String config_value;
    /**
     * getChannels returns this array itself rather than a copy, so a caller that writes into it
     * changes this object's state.
     */
    private String[] channels;
    private String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getConfig_type() {
        return config_type;
    }

    public void setConfig_type(String config_type) {
        this.config_type = config_type;
    }

    public String getConfig_value() {
        return config_value;
    }

    public void setConfig_value(String config_value) {
        this.config_value = config_value;
    }

    public String[] getChannels() {
        return channels;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
