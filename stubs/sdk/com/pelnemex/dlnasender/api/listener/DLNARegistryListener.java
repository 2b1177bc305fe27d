// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): the renderers a
// browse found.
package com.pelnemex.dlnasender.api.listener;

import com.pelnemex.dlnasender.api.bean.DeviceInfo;

import java.util.List;

public abstract class DLNARegistryListener {
    public void onRenderDeviceChanged(List<DeviceInfo> list) {
    }
}
