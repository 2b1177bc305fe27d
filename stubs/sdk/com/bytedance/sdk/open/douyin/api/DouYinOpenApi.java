// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry). The Douyin
// app is never installed here: every capability check answers false, share sends nothing and no
// answer ever comes back to handleIntent.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {

    public DouYinOpenApi(Activity activity) {
    }

    public boolean isAppInstalled() {
        return false;
    }

    public boolean isAppSupportShare() {
        return false;
    }

    public boolean isShareSupportFileProvider() {
        return false;
    }

    public boolean isAppSupportShareToPublish() {
        return false;
    }

    public boolean share(Share.Request request) {
        return false;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        return false;
    }
}
