package com.lorvevia.ergedd.base;

/**
 * Posted on the EventBus by NetworkReceiver. netType is the ConnectivityManager type of the
 * active network (TYPE_WIFI is 1), or -1 when there is none.
 */
public class NetworkChangedEvent {
    private final boolean connected;
    private final int netType;

    public NetworkChangedEvent(boolean connected, int netType) {
        this.connected = connected;
        this.netType = netType;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getNetType() {
        return netType;
    }
}
