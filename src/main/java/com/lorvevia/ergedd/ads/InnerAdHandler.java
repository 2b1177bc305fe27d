package com.lorvevia.ergedd.ads;

import android.content.Context;

import com.lorvevia.ergedd.util.Utility;

/**
 * An ad or banner of jump type INNER points at a page of the app itself; its url goes to the
 * app's router.
 */
public class InnerAdHandler {
    private static InnerAdHandler instance;

    public static synchronized InnerAdHandler getInstance() {
        if (instance == null) {
            instance = new InnerAdHandler();
        }
        return instance;
    }

    public void openUrl(Context context, String url) {
        Utility.parseTargetUrl(context, url);
    }
}
