/*
 * Picks where the app should open from the launch intent, stores that routing state in static
 * AppUrls fields, and then either starts MainNewActivity with clear-top or skips it. A non-empty
 * "payload" extra is parsed as a JSON push message; otherwise scheme, source and button extras are
 * copied across, and the scheme becomes the target only when privacy consent is recorded. All
 * AppUrls fields are written before any start call, so the started screen sees the new values.
 * Every path ends in finish(), so this activity never stays on the back stack.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvevia.ergedd.ActivityLifecycleTracker;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.base.AdSplashCancelInterface;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.PayloadModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;

public class EntryActivity extends UIBaseActivity implements AdSplashCancelInterface {


    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty "payload" extra selects the push-message path; an absent or empty one
        // selects the scheme-extras path below.
        String payload = getIntent().getStringExtra("payload");

        try {
            if (!TextUtils.isEmpty(payload)) {

                // 有payload数据说明是推送消息
                PayloadModel payloadModel = new Gson().fromJson(payload, PayloadModel.class);
                // Only payload type 1 changes routing; any other type leaves AppUrls untouched on
                // this path.
                if (payloadModel.getType() == 1) {
                    String action = payloadModel.getAction();
                    Uri uri = Uri.parse(action);
                    if(TextUtils.isEmpty(uri.getQueryParameter("trace_tag"))&&!TextUtils.isEmpty(payloadModel.getMessageId())){
                        if(uri.getQueryParameterNames().size()>0){
                            action+="&trace_tag="+payloadModel.getMessageId();
                        }else {
                            action+="?trace_tag="+payloadModel.getMessageId();
                        }
                    }
                    // Setting schemeSource makes the block after the try treat a push as an
                    // external launch.
                    AppUrls.schemeSource="push";
                    AppUrls.targetUrl =action;
                    AppUrls.gtTask=getIntent().getStringExtra("gttask");
                    AppUrls.gtAction=getIntent().getStringExtra("gtaction");
                }

            } else {


                AppUrls.launchSource = getIntent().getStringExtra("source");

                String scheme = getIntent().getStringExtra("scheme");
                AppUrls.schemeSource = getIntent().getStringExtra("scheme_source");
                AppUrls.btnName = getIntent().getStringExtra("btn_name");
                AppUrls.defaultAction = getIntent().getStringExtra("default_action");
                // deeplinkUrl is always recorded, but targetUrl is set only after privacy consent;
                // otherwise the blocked flag is raised and the target is cleared.
                if (!TextUtils.isEmpty(scheme)) {
                    AppUrls.deeplinkUrl = scheme;
                    if (AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus()) {
                        AppUrls.schemeBlockedByPrivacy = false;
                        AppUrls.targetUrl = scheme;

                    } else {
                        AppUrls.schemeBlockedByPrivacy = true;
                        AppUrls.targetUrl = "";
                    }
                }
            }

        } catch (Exception e) {

        }

        // A non-empty schemeSource marks an external launch, and the extra key for the back URL
        // depends on which marker the source string contains.
        if (!TextUtils.isEmpty(AppUrls.schemeSource)) {
            if (AppUrls.schemeSource.contains("oppo")) {
                AppUrls.backUrl = getIntent().getStringExtra("back_url");
            } else if (AppUrls.schemeSource.contains("vivo") || AppUrls.schemeSource.contains("kuaishou")) {
                AppUrls.backUrl = getIntent().getStringExtra("backurl");
            }
            AppUrls.externalLaunch = true;

        } else {
            AppUrls.externalLaunch = false;


        }
        // External launch, consent and the tracker's stop flag together pick this branch. The
        // isVipPaying flag is read and then reset to false, so it affects only one launch; the
        // main screen is started only when the flag was false.
        if (!TextUtils.isEmpty(AppUrls.schemeSource) && AppPreferences.getInstance(AppContext.getApplication()).isPrivacyStatus() && ActivityLifecycleTracker.getInstance(AppContext.getApplication()).isTaskSeenOnStop()) {
            //外部调起
            boolean isFreshhottest = AppPreferences.getInstance(AppContext.getApplication()).isVipPaying();
            AppPreferences.getInstance(AppContext.getApplication()).setVipPaying(false);
            if (!isFreshhottest) {
                MainNewActivity.startClearTop(EntryActivity.this);

            }

        } else {

            try {
                // If a task already exists beneath this activity and the intent is a plain
                // launcher MAIN intent, the activity finishes without starting the main screen
                // again.
                if (!isTaskRoot()) {
                    Intent mainIntent = getIntent();
                    if (mainIntent != null) {
                        String action = mainIntent.getAction();
                        if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                                && Intent.ACTION_MAIN.equals(action)) {
                            finish();
                            return;
                        }
                    }
                }
            } catch (Exception e) {

            }


            MainNewActivity.startClearTop(EntryActivity.this);

        }

        finish();
    }

}
