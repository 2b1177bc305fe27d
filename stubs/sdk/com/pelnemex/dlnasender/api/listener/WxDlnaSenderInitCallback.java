// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): SDK init result.
package com.pelnemex.dlnasender.api.listener;

public interface WxDlnaSenderInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
