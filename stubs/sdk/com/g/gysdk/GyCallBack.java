// Stand-in for GeYan one-click sign-in (com.g.gysdk, not served by any registry): result callback.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
