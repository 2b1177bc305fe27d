package com.lorvevia.ergedd.ads;

import android.app.Activity;
import android.content.Context;

import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.Utility;

/**
 * An ad or banner of jump type INNER points at a page of the app itself; its url goes to the
 * app's router, which starts the page from an activity: the given context when it is one,
 * otherwise the activity on top.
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
        Activity activity = context instanceof Activity ? (Activity) context : AppManager.getInstance().currentActivity();
        Utility.parseTargetUrl(activity, url);
    }
}
