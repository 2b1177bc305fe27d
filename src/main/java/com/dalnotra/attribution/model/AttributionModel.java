package com.dalnotra.attribution.model;

/**
 * Result of an attribution or event call: status tells whether the server accepted it, channel is
 * the attributed install channel.
 */
public class AttributionModel {
    private boolean status;
    private String channel;

    public boolean isStatus() {
        return status;
    }

    public String getChannel() {
        return channel;
    }
}
