/*
 * Receives the callback intent from the Douyin open SDK. onCreate hands the launching intent to an
 * API object made for this activity, which reports back through the IApiEventHandler methods. Any
 * response logs a success message and closes the activity, while requests and error intents are
 * ignored.
 */
package com.lorvevia.ergedd.douyinapi;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.Log;

public class DouYinEntryActivity extends UIBaseActivity implements IApiEventHandler {
    private DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the factory returns null, no intent is handled and the activity stays open.
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        if (douYinOpenApi != null) {
            douYinOpenApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("douyin", "抖音分享成功");
        // finish is wrapped so a failure while closing is logged under the same tag instead of
        // escaping the SDK callback.
        try {
            finish();
        } catch (Throwable e) {
            Log.i("douyin", "分享异常"+e.getMessage());
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }
}
