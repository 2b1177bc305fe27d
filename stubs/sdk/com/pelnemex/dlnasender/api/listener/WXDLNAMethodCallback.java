// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): results of renderer
// actions ("Start", "GetState" with a Constant.State, "GetPosition" with a PositionInfo, ...).
package com.pelnemex.dlnasender.api.listener;

public interface WXDLNAMethodCallback {
    void onSuccess(String method, Object object);

    void onFailure(String method, int errorCode, String errorMsg);
}
