/*
 * Exposes one JavaScript bridge method to a WebView page and passes its ad payload string to the
 * supplied callback. When the callback is null, it does nothing.
 */
package com.lorvevia.ergedd.ui.phone.protocol;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class DistributeWebListener {
    private String pv = "distribute_web";
    public Callback callback;
    public DistributeWebListener(Context mContext, String pv, Callback callback) {
        this.pv = pv;
        this.callback = callback;
    }

    public interface Callback {
        void adJumpWithType(String ad_data);
    }
    @JavascriptInterface
    public void adJumpWithType(String ad_data) {

        if (callback != null) {
            callback.adJumpWithType(ad_data);
        }
    }
}
