/*
 * Bridges a single JavaScript call from a WebView page to the supplied ExchangeResult. When that
 * callback is null, it does nothing.
 */
package com.lorvevia.ergedd.ui.phone.protocol;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebVipListener {
    private Context mContext;
    public ExchangeResult mResult;
    private String pv = "webunlock";

    public WebVipListener(Context mContext, String pv, ExchangeResult result) {
        this.mContext = mContext;
        this.pv = pv;
        this.mResult = result;
    }

    /**
     * Implemented by the host to react when the page reports a successful exchange.
     */
    public interface ExchangeResult {
        void onSuccess();
    }

    @JavascriptInterface
    public void exchangeSuccess() {
        if (mResult != null) {
            mResult.onSuccess();
        }
    }
}
