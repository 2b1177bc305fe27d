// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): connection result;
// code 2000 means connected.
package com.pelnemex.dlnasender.api.listener;

import com.pelnemex.dlnasender.api.bean.DeviceInfo;

public interface DLNADeviceConnectListener {
    void onConnect(DeviceInfo deviceInfo, int code);

    void onDisconnect(DeviceInfo deviceInfo, int code);
}
