package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.ui.phone.activity.web.LotteryPageActivity;
import com.lorvevia.ergedd.util.Utility;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * W3 the lottery: an app link "lottery?url=" opens LotteryPageActivity on that page, which the
 * stand-in serves; off the trusted site the page gets no bridge.
 */
@RunWith(AppTestRunner.class)
public class LotteryTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        Session.end();
    }

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @Test
    public void lotteryLinkOpensThePage() throws Exception {
        String page = HostSetting.url("https://songs.example/app-h5/lottery.html");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Utility.parseTargetUrl(home, "ergedd://lottery?url=" + URLEncoder.encode(page, "UTF-8"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LotteryPageActivity.class.getName(), next.getComponent().getClassName());
        LotteryPageActivity lottery = Robolectric.buildActivity(LotteryPageActivity.class, next).create().get();
        WebView web = lottery.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("native.buyVip("));
        }
        assertNull(shadowOf(web).getJavascriptInterface("native"));
    }
}
