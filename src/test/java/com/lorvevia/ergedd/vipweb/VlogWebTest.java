package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.VlogWebActivity;
import com.lorvevia.ergedd.view.vlog.listener.VlogWebListener;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * W4 the vlog page: VlogWebActivity loads the stand-in's page, and the page's initialize call on
 * the "native" bridge is answered with the logged-in user, but without the session, because the
 * page is not on the vlog site.
 */
@RunWith(AppTestRunner.class)
public class VlogWebTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        Session.end();
    }

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @Test
    public void initializeIsAnsweredWithTheUserButNoSession() throws Exception {
        User user = Session.login("13900000607");
        String url = HostSetting.url("https://vendor.example/vlog/");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VlogWebActivity.start(caller, url);
        VlogWebActivity vlog = Robolectric.buildActivity(VlogWebActivity.class, shadowOf(caller).getNextStartedActivity()).create().get();
        WebView web = vlog.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String call = "{\"messageID\":1,\"data\":{}}";
        assertTrue(page.contains("native.initialize(JSON.stringify({messageID: 1, data: {}}))"));
        ((VlogWebListener) shadowOf(web).getJavascriptInterface("native")).initialize(call);
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.JSBridge.webkitCallback(") && answer.contains("\"isLogined\":true")
                && answer.contains("\"userID\":\"" + user.getUid() + "\"") && answer.contains("\"sid\":\"\""));
    }
}
