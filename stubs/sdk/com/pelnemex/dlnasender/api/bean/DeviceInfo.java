// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): a renderer found by
// browsing.
package com.pelnemex.dlnasender.api.bean;

public class DeviceInfo {
    private final String name;
    private final RenderDevice device;

    public DeviceInfo(String name, RenderDevice device) {
        this.name = name;
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public RenderDevice getDevice() {
        return device;
    }
}
